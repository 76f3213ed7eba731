/*
 * Paged, searchable list of certification officers, from which the user invites one to certify
 * them. getListData sends the current keyword wd together with the page and row values the adapter
 * reports, then appends the rows it gets back. Pull-to-refresh and a new search reset the adapter
 * first, while load-more only appends. Tapping an officer's icon opens their home screen. Tapping
 * invite asks for confirmation, then sends certificationType from the launching Intent and the
 * officer's id, and closes the screen on success.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdOfficer;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.SearchViewUtil;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;

public class DdMeInviteActivity extends DdBaseActivity {

    private Button back;
    private TextView save;
    private SearchView searchView;
    private TextView title;
    private RCommonAdapter myAdapter;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    /**
     * Row layout for the adapter, set in initView, which therefore has to run before doAdapter.
     */
    private int layoutItemId;
    /**
     * Keyword sent with every list request. It is null until the first submit and is kept across
     * refresh and load-more.
     */
    private String wd;

    /**
     * True while the search bar is showing; each click of the save text flips it.
     */
    private boolean isDoSo;
    /**
     * Stays -1 when the launching Intent has no certificationType extra.
     */
    private int certificationType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav_wd);

        // The order matters. initView finds the views, initAction uses searchView and save,
        // doAdapter needs recyclerView and layoutItemId, and doRefresh calls getListData, which
        // reads the adapter's page.
        initView();
        initAction();
        doAdapter();
        doRefresh();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.user_item_invite;

        title = ((TextView) findViewById(R.id.title));
        title.setText("邀请认证");
        searchView = (SearchView) findViewById(R.id.search);
        SearchViewUtil.setSearchView(this, searchView, R.mipmap.souicon, "请输入电话号码");

        save = ((TextView) findViewById(R.id.save));
        back = ((Button) findViewById(R.id.back));
    }

    private void initAction() {
        certificationType = getIntent().getIntExtra("certificationType", -1);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first click swaps the title and back button for the search bar and changes
                // the label; the next click restores them. Hiding the bar does not clear wd, so
                // later refreshes still filter by the last keyword.
                if (!isDoSo) {
                    title.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                    save.setText("取消");
                } else {
                    title.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    save.setText("搜索");
                }
                isDoSo = !isDoSo;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String keyword) {

                wd = keyword;
                // The adapter is reset before the request, just as pull-to-refresh does, so a new
                // keyword starts from the adapter's reset state.
                myAdapter.initData();
                getListData(null);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }

    private void doAdapter() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            myAdapter = new RCommonAdapter<DdOfficer>(this, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, DdOfficer item) {
                    // Officers without a nickname show a fixed fallback label.
                    holder.setText(R.id.nickname, item.getNickname() != null ? item.getNickname() : "认证官");
                    holder.getView(R.id.usericon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(DdMeInviteActivity.this, DdHomeActivity.class);
                            intent.putExtra("homeUserid", item.getOfficerId());
                            startActivity(intent);
                        }
                    });
                    holder.getView(R.id.to_invite).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // certificationType is the field read from the Intent and is the same
                            // for every row; only officerId changes from row to row.
                            inviteAlertDialog(certificationType, item.getOfficerId());
                        }
                    });

                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            // Any exception while setting up the adapter is only logged.
            Log.e("TAG", "400");
        }
    }

    private void doRefresh() {
        // Both gestures are enabled and any open indicators are stopped. The first page is then
        // loaded with no callback, because no gesture is waiting to finish.
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新
        mRefreshLayout.setEnableLoadmore(true);//是否启用上拉加载
        mRefreshLayout.finishRefresh();//关闭刷新
        mRefreshLayout.finishLoadmore();//关闭加载更多
        getListData(null);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                doHeader();
                doFooter();
                // A refresh clears the adapter before asking again. The callback ends the spinner
                // whether the request succeeds or fails.
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isSuccess) {
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Load-more leaves the adapter as it is and requests with its current page and row
                // values, appending whatever comes back.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isSuccess) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    private void getListData(final DdResult.DoAction action) {
        // With no stored user nothing is requested and the action is never called, so an open
        // refresh or load-more indicator is not finished.
        if (UserHolder.getInstance().getUser() == null) {
            return;
        }

        YzServiceImpl.getInstance().getOfficerList(this,
                UserHolder.getInstance().getUser().getToken(), wd, null, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus().intValue() == 200) {
                            EUDataGridResult eDataResult = (EUDataGridResult) result.getData();

                            if (eDataResult != null) {
                                // The rows arrive as generic objects, and round-tripping them
                                // through JSON turns them into DdOfficer instances.
                                List<DdOfficer> list = JsonUtils.jsonToList(JsonUtils.objectToJson(eDataResult.getRows()), DdOfficer.class);
                                myAdapter.appendDataSource(list);
                            }
                            // The total from the reply, or 0 when the data is null, lets the
                            // adapter decide whether to show no_more_box.
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), eDataResult != null ? eDataResult.getTotal() : 0L, R.id.no_more_box);
                        }
                        // The action reports true even when the status is not 200, so the
                        // indicator closes in that case too.
                        if (action != null) {
                            action.isDo(true);
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                        if (action != null) {
                            action.isDo(false);
                        }
                    }
                });
    }

    private void doFooter() {
    }

    private void doHeader() {
    }

    /**
     * Only the confirm button sends the request; cancel does nothing.
     */
    public void inviteAlertDialog(final Integer certificationType, final Long officerId) {
        new AlertDialog.Builder(this, R.style.myCorDialog).setTitle("确认邀请该认证官进行信息认证？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inviteCertification(certificationType, officerId);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    private void inviteCertification(Integer certificationType, Long officerId) {
        YzServiceImpl.getInstance().inviteCertification(this,
                 UserHolder.getInstance().getUser().getToken(),certificationType,officerId, new DdResult.Callback() {

                    @Override
                    public void success(DdResult result) {
                        // On 200 the screen closes after a toast. Otherwise the server's message
                        // is shown, or a fixed busy text when result is null.
                        if (result != null && result.getStatus() == 200) {
                            showToast("操作成功，进入认证审核状态");
                            finish();
                        }else{
                            showToast(result != null ? result.getMsg() : "系统繁忙");
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                    }
                });
    }
}
