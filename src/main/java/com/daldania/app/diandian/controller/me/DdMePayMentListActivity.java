/*
 * Lists the logged-in user's payment records in a paged RecyclerView with pull-to-refresh and
 * load-more. onCreate looks up the views, builds the adapter and then sets up the refresh layout,
 * whose setup makes the first fetch. doAdapter must come before doRefresh because getListData
 * reads the page and row count from the adapter. Each successful response is converted to
 * DdPayMent objects and appended. Each row shows the amount, the payment status name, the record
 * id and the formatted update time.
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

public class DdMePayMentListActivity extends DdBaseActivity {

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
        title.setText("支付明细");

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout)findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.me_payment_item;

    }

    private void doAdapter(){
        // A single StatusEnum is built outside the adapter and captured by convert, so every bound
        // row uses it to map a status index to its payment status name.
        StatusEnum statusEnum = new StatusEnum();
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            myAdapter = new RCommonAdapter<DdPayMent>(this, layoutItemId) {

                @Override
                public void convert(RCommonViewHolder holder, DdPayMent item) {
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

        // Any running refresh or load animation is ended before the first fetch. That fetch passes
        // no callback, since no gesture started it.
        mRefreshLayout.finishRefresh();//结束刷新
        mRefreshLayout.finishLoadmore();//结束加载

        //刷新页面
        getListData(null);

        //设置刷新触发监听
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Refresh calls initData before getListData reads the adapter's paging. Load-more
            // skips that call, so its results are appended after the rows already shown.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新执行方法
                myAdapter.initData();

                // finishRefresh runs from the callback on success and on failure alike.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean actionSuccess) {
                        //结束刷新
                        refreshLayout.finishRefresh();
                    }
                });
            }
        });

        //设置加载更多触发监听
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                //加载执行方法
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean actionSuccess) {
                        //结束加载
                        refreshLayout.finishLoadmore();
                    }
                });
            }
        });
    }

    private void  getListData(DdResult.DoAction doAction){
        // Without a logged-in user no request is sent, but doAction still gets false, so an
        // animation started by a pull or load gesture is ended.
        if(UserHolder.getInstance().getUser() == null){
            if(doAction != null){
                doAction.isDo(false);
            }
            return;
        }
        // Sends the token, two nulls, and the adapter's current page and row count.
        YzServiceImpl.getInstance().getMyPaymentList(
                DdMePayMentListActivity.this,
                UserHolder.getInstance().getUser().getToken(),
                null,
                null,
                myAdapter.getPage(),
                myAdapter.getRows(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult data) {
                        if (data != null) {
                            // Rows are appended only for status 200 with a non-null grid. They go
                            // through JSON and back to become typed DdPayMent objects.
                            if (data.getStatus() == 200) {
                                EUDataGridResult dataGridResult = (EUDataGridResult)data.getData();
                                if (dataGridResult != null) {
                                    List<DdPayMent> list = JsonUtils.jsonToList(
                                            JsonUtils.objectToJson(dataGridResult.getRows()),
                                            DdPayMent.class);
                                    myAdapter.appendDataSource(list);
                                }
                            }
                        }

                        // doAction gets true whenever success is called, even for a non-200
                        // status, so the animation ends once the service answers.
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
