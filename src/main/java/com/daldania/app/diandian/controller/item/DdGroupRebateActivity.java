/*
 * Shows a fixed list of rebate entries passed in the "item" intent extra as a JSON array of maps,
 * each read for "des" and "rebate". onCreate has initDo parse the extra and find the views, then
 * doAdapter attaches the adapter, then doRefresh appends the parsed list. That order matters
 * because getListData appends to myAdapter, which doAdapter creates. No request is made, so
 * refresh and load-more are finished at once.
 */
package com.daldania.app.diandian.controller.item;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.util.DisplayUtil;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;
import java.util.Map;

public class DdGroupRebateActivity extends DdBaseActivity {
    private RefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;
    private List<Map> list;
    private int layoutItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addr_notice_type);
        initDo();
        doAdapter();
        doRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initDo() {
        String itemJson = getIntent().getStringExtra("item");
        // The parsed list is kept in a field and only read later by getListData.
        list = JsonUtils.jsonToList(itemJson, Map.class);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        // Adds 30dp of top padding to the list, converted to pixels for the current screen.
        recyclerView.setPadding(0, DisplayUtil.dip2px(getApplicationContext(), 30), 0, 0);
        mRefreshLayout = (RefreshLayout)findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.add_notice_type_item;
        ((TextView)findViewById(R.id.title)).setText("该商品团长返利");
    }

    private void doAdapter(){
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            myAdapter = new RCommonAdapter<Map>(this, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final Map data){
                    // A missing "rebate" key becomes the string "null", which Long.valueOf
                    // rejects; this runs at bind time, outside the try block in doAdapter.
                    Long rebate = Long.valueOf(String.valueOf(data.get("rebate")));
                    holder.setText(R.id.name, data.get("des") + "");
                    // The rebate is divided by 100 as a float, so a stored 1250 shows as "12.5".
                    holder.setText(R.id.number, rebate / 100F + "");
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e){
            Log.e("TAG", "400");
        }
    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // Both indicators are finished straight away because all data is already local.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        getListData();
    }

    private void getListData() {
        // A null or empty list leaves the adapter empty.
        if (null != list && list.size() > 0) {
            myAdapter.appendDataSource(list);
        }
    }
}
