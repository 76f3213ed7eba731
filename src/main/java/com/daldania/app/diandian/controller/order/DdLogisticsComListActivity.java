/*
 * Shows a one-shot list of courier companies and returns the tapped one to the calling screen as a
 * JSON string in the "logistics" extra, with result code DD_RESULTCODE_LOGTS_SET. onCreate finds
 * the views, builds the adapter and sets up the pull-to-refresh layout. onResume and each
 * pull-to-refresh reset the adapter and call getListData, which fetches the whole list with the
 * user's klm token and appends it. Load-more only closes its indicator, because the request sends
 * no page number.
 */
package com.daldania.app.diandian.controller.order;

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
import com.daldania.app.common.common.pojo.DdLogistics;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

public class DdLogisticsComListActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    /**
     * Row layout id; initDo must set it before doAdapter reads it to build the adapter.
     */
    private int layoutItemId;
    private RCommonAdapter myAdapter;
    private RefreshLayout mRefreshLayout;

    private int addressType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);
        // Order matters: doAdapter uses recyclerView and layoutItemId from initDo, and doRefresh's
        // listeners use myAdapter from doAdapter.
        initDo();
        doAdapter();
        doRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getListData only appends rows, so initData is called first on every resume; without it
        // each return to this screen would add the list again.
        myAdapter.initData();
        getListData(null);
    }

    private void initDo() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.logistics_item;
        ((TextView)findViewById(R.id.title)).setText("请选择快递公司");
    }

    private void doAdapter() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());   //设置默认动画
            // Each row binds only the company name, and the tap listener is on the name view, not
            // on the whole row.
            myAdapter = new RCommonAdapter<DdLogistics>(this, layoutItemId) {

                @Override
                public void convert(RCommonViewHolder holder, DdLogistics item) {
                    holder.setText(R.id.name, item.getName());

                    holder.getView(R.id.name).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The chosen item is serialized to JSON so it can travel as a String
                            // extra, and the caller parses it back from "logistics" in its
                            // onActivityResult.
                            intent.putExtra("logistics", JsonUtils.objectToJson(item));
                            setResult(DdResources.DD_RESULTCODE_LOGTS_SET, intent);
                            finish();
                        }
                    });

                }

            };
            recyclerView.setAdapter(myAdapter);//将适配器关联起来
        } catch (Exception ex) {
            // An exception during setup is only logged, with tag "TAG" and message "400", and is
            // not rethrown.
            Log.e("TAG", "400");
        }
    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // The indicators are closed once at setup, before the listeners are attached.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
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
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The whole list arrives in one request, so load-more has nothing to fetch and
                // just ends the animation.
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        // Reads the klm token from the current user, not the plain token used elsewhere.
        YzServiceImpl.getInstance().getLogisticsCom(this,
                UserHolder.getInstance().getUser().getKlmToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if(ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult eUDataGridResult = (EUDataGridResult) ddResult.getData();
                            if(eUDataGridResult != null) {
                                // The rows are written to JSON and parsed back so that they become
                                // typed DdLogistics objects before being appended.
                                List<DdLogistics> list = JsonUtils.jsonToList(JsonUtils.objectToJson(eUDataGridResult.getRows()), DdLogistics.class);
                                myAdapter.appendDataSource(list);
                            }
                        }
                        // doAction gets true on any success callback, even when the status is not
                        // 200 or there is no data, so the refresh spinner always stops.
                        if(doAction != null) {
                            doAction.isDo(true);
                        }
                    }

                    @Override
                    public void failed(DdResult ddResult) {
                        if(doAction != null) {
                            doAction.isDo(false);
                        }
                    }
                }
        );
    }

}
