/*
 * Shows the current user's exchange records in a paged, pull-to-refresh list and lets a pending
 * record be edited. onCreate must run initDo, doAdapter and doRefresh in that order. initDo finds
 * the views and the item layout, doAdapter builds myAdapter from them, and doRefresh needs both
 * the refresh layout and myAdapter. Every page request reads page and rows from myAdapter and
 * appends the returned records to it. An edit goes to DdMeSecuritiesAddActivity as JSON and comes
 * back through onActivityResult, where the changed record replaces the one with the same id in
 * place.
 */
package com.daldania.app.diandian.controller.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdSecurities;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.ImgShowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换列表
 */
public class DdMeSecuritiesListActivity extends DdBaseActivity {

    /**
     * Shared by every method: it holds the loaded records and supplies the page and rows values
     * sent with each request.
     */
    private RCommonAdapter myAdapter;
    private RecyclerView recyclerView;
    private int layoutItemId;
    private RefreshLayout mRefreshLayout;
    private Long toUserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);
        initDo();
        doAdapter();
        doRefresh();
    }

    private void initDo() {
        TextView title = findViewById(R.id.title);
        title.setText("兑换列表查询");

        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);
        // doAdapter reads this, so it must be set before the adapter is built.
        layoutItemId = R.layout.me_securities_item;
    }

    private void doAdapter() {
        try {
            LinearLayoutManager mLayout = new LinearLayoutManager(this);
            // 设置布局管理器
            recyclerView.setLayoutManager(mLayout);
            // 设置增加或删除条目的动画
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            myAdapter = new RCommonAdapter<DdSecurities>(this, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final DdSecurities item) {
                    // Quotation and exchange rate show blank unless they are greater than zero.
                    // The exchange coin goes through getCoinToCnum only when it is non-empty,
                    // otherwise it is blank.
                    holder.setText(R.id.order_id, String.valueOf(item.getId()))
                            .setText(R.id.input_address, item.getInputAddress())
                            .setText(R.id.output_address, item.getOutputAddress())
                            .setText(R.id.quotation, item.getQuotation().floatValue() > 0.0F ? String.valueOf(item.getQuotation()) : "")
                            .setText(R.id.quantity, String.valueOf(item.getQuantity()))
                            .setText(R.id.exchange_rate, item.getExchangeRate().floatValue() > 0.0F ? String.valueOf(item.getExchangeRate()) : "")
                            .setText(R.id.exchange_coin, !DdStringUtils.isEmpty(item.getExchangeCoin()) ? DdStringUtils.getCoinToCnum(item.getExchangeCoin()) : "")
                            .setText(R.id.status, getTheStatus(item.getStatus()))
                            .setText(R.id.remark, item.getRemark())
                            .setText(R.id.create_time, DateUtils.getFormatTime(item.getCreateTime()));

                    // The edit button is shown only for status 1 (待处理), but its click listener
                    // below is attached to every row either way.
                    if (item.getStatus() == 1) {
                        holder.getView(R.id.to_up).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.to_up).setVisibility(View.GONE);
                    }

                    holder.getView(R.id.to_up).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DdMeSecuritiesListActivity.this, DdMeSecuritiesAddActivity.class);
                            // The whole record travels as JSON. The same constant is used as the
                            // request code, so onActivityResult can match the reply.
                            intent.putExtra("UP_SECURITIES", JsonUtils.objectToJson(item));
                            startActivityForResult(intent, DdResources.DD_RESULTCODE_SECURITIES_UP);
                        }
                    });

                    holder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer takes a list, so the single image is wrapped and shown
                            // from index 0.
                            List<String> images = new ArrayList<>();
                            images.add(item.getImage());
                            // 展示大图
                            toShowImages(DdMeSecuritiesListActivity.this, 0, images);
                        }
                    });
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            Log.e("TAG", "400");
        }
    }

    /**
     * 展示大图
     */
    private void toShowImages(final Activity activity, final Integer position, List<String> images) {
        final Intent intent = new Intent(activity, ImgShowActivity.class);
        intent.putExtra("position", position); // 起始显示第几张
        // The cast needs the caller to pass an ArrayList, which the image click handler does.
        intent.putStringArrayListExtra("images", (ArrayList<String>) images);
        activity.startActivity(intent);
        // 设置动画
        activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply whose request code and result code both equal DD_RESULTCODE_SECURITIES_UP
        // is handled. The edited record comes back as JSON under UP_SECURITIES_ED.
        if (DdResources.DD_RESULTCODE_SECURITIES_UP == resultCode && DdResources.DD_RESULTCODE_SECURITIES_UP == requestCode) {
            String updatedJson = data.getStringExtra("UP_SECURITIES_ED");
            if (updatedJson != null) {
                DdSecurities updated = JsonUtils.jsonToPojo(updatedJson, DdSecurities.class);
                if (updated != null) {
                    List<DdSecurities> list = myAdapter.getDataSource();
                    if (list != null && list.size() > 0) {
                        // search follows the loop element's index and is increased for every
                        // element, so set() writes to the matching slot. For example, ids [5, 7,
                        // 9] with updated id 7 replace index 1. Every element with a matching id
                        // is replaced, and the list is redrawn only if at least one was.
                        boolean hadEdit = false; int search = 0;
                        for (DdSecurities securities : list) {
                            if (securities.getId().equals(updated.getId())) {
                                // 修改掉指定对象
                                list.set(search, updated); hadEdit = true;
                            } search++;
                        }
                        if (hadEdit) {
                            // 刷新视图
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps status codes 1 to 4 to their labels; any other value gives an empty string.
     */
    private String getTheStatus(Integer status) {
        if (status == 1) return "待处理";
        if (status == 2) return "兑换完成";
        if (status == 3) return "兑换异常";
        if (status == 4) return "兑换关闭";
        return "";
    }

    /**
     * Both finish calls run before any request, so the layout starts idle. The first load passes
     * null, so nothing is finished when it returns.
     */
    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true); // 有下拉刷新
        mRefreshLayout.setEnableLoadmore(true); // 有加载更多
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        // 首次加载数据
        getListData(null);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // This runs before getListData, so the request reads page and rows only after
                // initData has run on the adapter.
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Load-more calls nothing on the adapter first, so the request uses the adapter's
                // current page and the results are appended after the existing records.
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
        // Sends the logged-in user's token, with the page and page size taken from myAdapter at
        // the moment of the call.
        YzServiceImpl.getInstance().getMySecuritiesExchangeList(this, UserHolder.getInstance().getUser().getToken(), myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult res) {
                if (res != null && res.getStatus() == 200) {
                    EUDataGridResult result = (EUDataGridResult) res.getData();
                    if (result != null) {
                        // 兑换记录列表
                        List<DdSecurities> securitiesList = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getRows()), DdSecurities.class);
                        myAdapter.appendDataSource(securitiesList);
                    }
                    // Runs on every 200 reply, with a total of 0 when no data grid came back, to
                    // decide how no_more_box is shown.
                    myAdapter.isDisplayNoMore(getWindow().getDecorView(), result != null ? result.getTotal() : 0L, R.id.no_more_box);
                }
                // doAction fires after any reply, whether 200 or not, and also on failure, so the
                // spinner stops in both cases. Its flag is true for a reply and false for a
                // failure.
                if (doAction != null) doAction.isDo(true);
            }
            @Override
            public void failed(DdResult res) {
                if (doAction != null) doAction.isDo(false);
            }
        });
    }
}
