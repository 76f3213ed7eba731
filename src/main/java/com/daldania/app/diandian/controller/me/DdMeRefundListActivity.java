/*
 * Lists the user's refund records, paged, with pull-to-refresh and load-more. onCreate binds the
 * views and the row layout, then builds the adapter that shows the amount, pay status, id and
 * update time of each DdPayMent. doRefresh then loads the first page and wires the two gestures.
 * getListData calls getMyRefundList with the adapter's page and rows and two further arguments
 * passed as null, appends the typed rows and passes the total on to the adapter's no-more footer.
 * Without a user it only answers false to its DoAction and sends no request.
 */
package com.daldania.app.diandian.controller.me;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdPayMent;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.StatusEnum;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

/**
 * Paged list of the signed-in user's refund records, with pull-to-refresh and load-more.
 */
public class DdMeRefundListActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;

    private int layoutItemId; //adapter布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);

        initDo();
        doAdapter();
        doRefresh();
    }

    private void initDo(){
        TextView title = findViewById(R.id.title);
        title.setText("退款记录");

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout)findViewById(R.id.smartrefresh);
        // doAdapter reads this field, so initDo must run before it.
        layoutItemId = R.layout.me_payment_item;
    }

    private void doAdapter(){
        // statusEnum is captured by the anonymous adapter, so it must stay effectively final.
        StatusEnum statusEnum = new StatusEnum();
        // Any exception while building the adapter is only logged under the tag TAG.
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            myAdapter = new RCommonAdapter<DdPayMent>(this, layoutItemId) {

                @Override
                public void convert(RCommonViewHolder holder, DdPayMent item) {
                    // The amount is formatted with getTwoMath, and the status code is passed to
                    // getPayStatus().getName as it comes, without unboxing first.
                    holder
                            .setText(R.id.pay_amount, DdStringUtils.getTwoMath(item.getPayAmount())) // 金额
                            .setText(R.id.status, statusEnum.getPayStatus().getName(item.getStatus())) // 状态
                            .setText(R.id.id, String.valueOf(item.getId())) // 流水号
                            .setText(R.id.update_time, DateUtils.getFormatTime(item.getUpdateTime())); // 更新时间
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            Log.e("TAG", "400");
        }
    }

    private void doRefresh(){
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能

        // Any running animation is closed before the first load and before the listeners are set.
        mRefreshLayout.finishRefresh();//结束刷新
        mRefreshLayout.finishLoadmore();//结束加载

        //刷新页面
        getListData(null);

        //设置刷新触发监听
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // initData resets the adapter before the refresh load, so that load starts again
                // from the adapter's initial page.
                myAdapter.initData();

                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean actionSuccess) {
                        // The refresh spinner is closed for both outcomes, because isDo is called
                        // with true or false on each path and the flag is unused.
                        refreshLayout.finishRefresh();
                    }
                });
            }
        });

        //设置加载更多触发监听
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean actionSuccess) {
                        // Load-more does not reset the adapter, so it requests the page the
                        // adapter currently holds.
                        refreshLayout.finishLoadmore();
                    }
                });
            }
        });
    }

    private void getListData(DdResult.DoAction doAction){
        // With no user there is no token; the DoAction gets false so that a running spinner still
        // closes.
        if (UserHolder.getInstance().getUser() == null) {
            if (doAction != null) {
                doAction.isDo(false);
            }
            return;
        }
        // The two null arguments are passed through unchanged; page and rows always come from the
        // adapter.
        YzServiceImpl.getInstance().getMyRefundList(
                DdMeRefundListActivity.this,
                UserHolder.getInstance().getUser().getToken(),
                null,
                null,
                myAdapter.getPage(),
                myAdapter.getRows(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult data) {
                        if (data != null && data.getStatus() == 200) {
                            EUDataGridResult dataGridResult = (EUDataGridResult)data.getData();
                            if (dataGridResult != null) {
                                // The untyped rows are serialized to JSON and parsed back as
                                // DdPayMent objects.
                                List<DdPayMent> list = JsonUtils.jsonToList(
                                        JsonUtils.objectToJson(dataGridResult.getRows()),
                                        DdPayMent.class);
                                myAdapter.appendDataSource(list);
                            }
                            // A null grid passes a total of 0 to the no-more footer.
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), dataGridResult != null ? dataGridResult.getTotal() : 0, R.id.no_more_box);
                        }

                        // This runs after every success callback, even a non-200 status, so the
                        // gesture animation always ends.
                        if (doAction != null) {
                            doAction.isDo(true);
                        }
                    }

                    @Override
                    public void failed(DdResult data) {
                        if (doAction != null) {
                            doAction.isDo(false);
                        }
                    }
                });
    }
}
