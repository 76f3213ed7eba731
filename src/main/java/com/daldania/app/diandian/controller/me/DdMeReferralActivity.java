/*
 * Lists the users who registered through the current user's referral, paged with pull-to-refresh
 * and load-more, and opens a user's home page when their avatar is tapped. The flow matches the
 * other record lists: the adapter is built first, then the first page is loaded, then the gesture
 * listeners are set. Each load goes through getListData with the adapter's page and rows and
 * appends DdFansUser rows. Unlike the other lists, getListData with no signed-in user sends the
 * login broadcast and returns without calling the DoAction.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdFansUser;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;

/**
 * 我的推荐：经我推荐注册的用户列表，点击头像进入其主页。
 */
public class DdMeReferralActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);
        initDo();
        doAdapter();
        doRefresh();
    }

    private void initDo() {
        ((TextView) findViewById(R.id.title)).setText("我的推荐");
        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);
    }

    private void doAdapter() {
        // The layout manager and animator are set before the adapter is attached, as in the other
        // list screens.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        myAdapter = new RCommonAdapter<DdFansUser>(this, R.layout.me_referral_item) {
            @Override
            public void convert(RCommonViewHolder holder, final DdFansUser item) {
                // The fans fields are shown as the referred user; a non-null followTime reads as
                // 注册于 plus the formatted time, and a null one leaves the line blank.
                holder.setText(R.id.nickname, item.getFansNickname() != null ? item.getFansNickname() : "点点用户")
                        .setText(R.id.time, item.getFollowTime() != null ? "注册于 " + DateUtils.getFormatTime(item.getFollowTime()) : "");
                // An empty avatar URL falls back to the bundled hp01 image, so a recycled row
                // never keeps the previous user's picture.
                if (!DdStringUtils.isEmpty(item.getHeadPortrait())) {
                    holder.setImageUrl(DdMeReferralActivity.this, R.id.usericon, item.getHeadPortrait());
                } else {
                    holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                }
                // The click listener is set on every bind and replaces the earlier one, so a
                // recycled row opens the user it now shows; this is why item is final.
                holder.getView(R.id.usericon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DdMeReferralActivity.this, DdHomeActivity.class);
                        // DdHomeActivity receives the referred user's id under the key homeUserid.
                        intent.putExtra("homeUserid", item.getFansUserid());
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(myAdapter);
    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // The first load passes no DoAction since no gesture animation is running.
        getListData(null);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refresh resets the adapter with initData before fetching, while load-more keeps
                // the adapter's current page.
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        // finishRefresh runs whether the load succeeded or failed; the flag is
                        // ignored.
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        // Without a signed-in user the login broadcast is sent and nothing is loaded; the DoAction
        // is not called on this path.
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }
        YzServiceImpl.getInstance().getMyReferralList(this, UserHolder.getInstance().getUser().getToken(),
                myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200) {
                            EUDataGridResult data = (EUDataGridResult) result.getData();
                            if (data != null) {
                                // The untyped rows are turned back into JSON and parsed into
                                // DdFansUser objects.
                                List<DdFansUser> list = JsonUtils.jsonToList(JsonUtils.objectToJson(data.getRows()), DdFansUser.class);
                                myAdapter.appendDataSource(list);
                            }
                            // A null grid passes a total of zero to the no-more footer.
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), data != null ? data.getTotal() : 0L, R.id.no_more_box);
                        }
                        // This runs after every reply, even a non-200 one, so the gesture
                        // animation ends.
                        if (doAction != null) doAction.isDo(true);
                    }

                    @Override
                    public void failed(DdResult result) {
                        if (doAction != null) doAction.isDo(false);
                    }
                });
    }
}
