/*
 * Shows the signed-in user's coin order records in a paged list with pull-to-refresh and
 * load-more. onCreate binds the views, builds an adapter that maps each DdCoinMent onto a row
 * layout, then wires the refresh layout and starts the first load. Every load goes through
 * getListData, which takes page and rows from the adapter and appends each parsed result to it.
 * Refresh calls the adapter's initData before fetching and load-more does not. Completion is
 * reported through DdResult.DoAction so each gesture can close its own spinner.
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
import com.daldania.app.common.common.pojo.DdCoinMent;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.StatusEnum;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.YzService;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

/**
 * 点金-订单明细
 */
public class DdMeCoinOrderListActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;
    private int layoutItemId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);

        // The order matters: initDo sets recyclerView and layoutItemId, which doAdapter needs, and
        // doAdapter sets myAdapter, which doRefresh and getListData read.
        initDo();
        doAdapter();
        doRefresh();
    }

    /**
     * 初始化要做的数据
     */
    private void initDo() {
        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText("点金订单明细");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.me_coin_item;
    }

    private void doAdapter() {
        // Captured by convert to turn the numeric type and status codes of each row into display
        // names.
        final StatusEnum statusEnum = new StatusEnum();

        try{
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            myAdapter = new RCommonAdapter<DdCoinMent>(this, layoutItemId){
                @Override
                public void convert(RCommonViewHolder holder, DdCoinMent r) {
                    // convert runs when each row is bound, after doAdapter's try has ended; type
                    // and status are unboxed with intValue, so a row with a null type or status
                    // throws here.
                    holder.setText(R.id.title, r.getTitle())
                            .setText(R.id.type, statusEnum.getCoinType().getName(r.getType().intValue()))
                            .setText(R.id.number, DdStringUtils.getCoinToCnum(r.getCoin()))
                            .setText(R.id.status, statusEnum.getCoinStatus().getName(r.getStatus().intValue()))
                            .setText(R.id.id, String.valueOf(r.getId()))
                            .setText(R.id.update_time, DateUtils.getFormatTime(r.getUpdateTime()));
                }
            };
            recyclerView.setAdapter(myAdapter);
        }catch (Exception e){
            // Setup failures are only logged with a fixed tag and code; myAdapter then stays null.
            Log.e("TAG", "400");
        }
    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // Ending both states before any request leaves the layout idle before the first load.
        mRefreshLayout.finishRefresh();//传入false表示刷新失败
        mRefreshLayout.finishLoadmore();//传入false表示加载失败

        // The first load passes null, so nothing is notified when it finishes.
        getListData(null);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refresh calls initData before fetching; otherwise the refresh and load-more
                // paths differ only in which finish method closes the spinner.
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean ok) {
                        // ok is ignored, so the spinner closes whether the request succeeded or
                        // failed.
                        refreshlayout.finishRefresh();//传入false表示刷新失败
                    }
                });
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean ok) {
                        refreshlayout.finishLoadmore();//传入false表示加载失败
                    }
                });
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        // With no signed-in user nothing is requested, and the callback still gets false so an
        // open spinner closes.
        if(UserHolder.getInstance().getUser() == null){
            if(doAction != null){
                doAction.isDo(false);
            }
            return;
        }
        YzService yzService = YzServiceImpl.getInstance();
        String token = UserHolder.getInstance().getUser().getToken();
        // Type and status filters are fixed at 0 for every request.
        Integer type = 0;
        Integer status = 0;
        // Paging state lives in the adapter; this method only reads it.
        int page = myAdapter.getPage();
        int rows = myAdapter.getRows();
        yzService.getMyCoinOrderList(this, token, type, status, page, rows, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // A null or non-200 result appends nothing but still reports true below.
                if(result != null && result.getStatus() == 200){
                    EUDataGridResult r = (EUDataGridResult)result.getData();
                    if(r != null){
                        // The generic rows are written to JSON and parsed back to get typed
                        // DdCoinMent objects.
                        String json = JsonUtils.objectToJson(r.getRows());
                        List<DdCoinMent> list = JsonUtils.jsonToList(json, DdCoinMent.class);
                        myAdapter.appendDataSource(list);
                    }
                }
                if(doAction != null){
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult result) {
                if(doAction != null){
                    doAction.isDo(false);
                }
            }
        });
    }
}
