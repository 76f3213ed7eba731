/*
 * Shows the user's recharge records as a paged list with pull-to-refresh and load-more. onCreate
 * binds the views and row layout, builds the adapter, loads the first page and wires the two
 * gestures, and each load appends the server's rows to the adapter. Each row shows the title, the
 * type and status names looked up in StatusEnum, the coin amount formatted by getCoinToCnum, the
 * id and the formatted update time. Without a signed-in user getListData reports false to its
 * DoAction and sends no request.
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
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

/**
 * 充值记录: the user's recharge orders, paged, with pull-to-refresh and load-more.
 */
public class DdMeRechargeListActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;
    private int layoutItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);

        initDo();
        doAdapter();
        doRefresh();
    }

    private void initDo() {
        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText("充值记录");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
        // The row layout is stored in a field that doAdapter reads, so initDo must run first.
        layoutItemId = R.layout.me_coin_item;
    }

    private void doAdapter() {
        // One StatusEnum per screen is captured by the anonymous adapter to turn codes into names;
        // it is final so the inner class can use it.
        final StatusEnum statusEnum = new StatusEnum();

        // Any exception while building the adapter is only logged under the tag TAG.
        try{
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            myAdapter = new RCommonAdapter<DdCoinMent>(this, layoutItemId){
                @Override
                public void convert(RCommonViewHolder holder, DdCoinMent r) {
                    // Type and status are unboxed with intValue, so every row must carry both
                    // values; the coin value goes to getCoinToCnum unchanged for display.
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
            Log.e("TAG", "400");
        }
    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // Any refresh or load-more animation is closed before the first load starts and before the
        // listeners are set.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        // The first load has no DoAction because no gesture animation needs closing.
        getListData(null);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // initData runs before the refresh request, so the refresh starts from the
                // adapter's reset paging state rather than the next page.
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean ok) {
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
                    public void isDo(boolean ok) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        // Without a user there is no token to send; the DoAction still receives false, so a
        // running spinner is closed.
        if(UserHolder.getInstance().getUser() == null){
            if(doAction != null){
                doAction.isDo(false);
            }
            return;
        }
        YzServiceImpl.getInstance().getMyRechargeList(this, UserHolder.getInstance().getUser().getToken(),
                myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result != null && result.getStatus() == 200){
                    EUDataGridResult r = (EUDataGridResult)result.getData();
                    if(r != null){
                        // The untyped rows are serialized back to JSON and parsed into DdCoinMent
                        // objects before being appended.
                        List<DdCoinMent> list = JsonUtils.jsonToList(JsonUtils.objectToJson(r.getRows()), DdCoinMent.class);
                        myAdapter.appendDataSource(list);
                    }
                    // A null grid passes a total of 0 to the no-more footer.
                    myAdapter.isDisplayNoMore(getWindow().getDecorView(), r == null ? 0 : r.getTotal(), R.id.no_more_box);
                }
                // This runs after any success callback, including a non-200 status, so the gesture
                // always finishes.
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
