/*
 * Shows one level of a province, city and district picker and walks the user down the levels by
 * starting new copies of itself. Each copy reads its level (pcdType) and the names and codes
 * already picked from the launching Intent. It then asks YzServiceImpl for the entries under the
 * parent code and appends them to a RecyclerView adapter. Tapping a province or a city opens the
 * next level with the choices so far. Tapping a district broadcasts all six values with action
 * DD_RECEIVER_ADDR_PCD, then closes the picker chain through ActivityControllerUtil.
 */
package com.daldania.app.diandian.controller.addr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdPcd;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.ActivityControllerUtil;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

public class DdSelectPcdActivity extends DdBaseActivity {

    private int layoutItemId;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;

    /**
     * When the extra is absent this reads -1: taps match no branch, and getListData sends a null
     * parent code.
     */
    private int pcdType;//类型 0 省 1 市 2 区
    private Integer provinceCode;
    private String province;
    private Integer cityCode;
    private String city;
    private Integer districtCode;
    private String district;
    private String thisName;
    private Integer thisCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addr_list_pcd);
        initDo();
        doAdapter();
        doRefresh();
    }

    private void initDo(){
        Intent intent = getIntent();
        pcdType = intent.getIntExtra("pcdType", -1);

        // getIntExtra returns -1 for missing extras, so at the province level provinceCode and
        // cityCode hold -1. Nothing in this class ever puts districtCode, so it stays -1.
        provinceCode = intent.getIntExtra("provinceCode", -1);
        province = intent.getStringExtra("province");
        cityCode = intent.getIntExtra("cityCode", -1);
        city = intent.getStringExtra("city");
        districtCode = intent.getIntExtra("districtCode", -1);
        district = intent.getStringExtra("district");
        // Only the province and city levels register here, so the closeAll call made on a district
        // tap can reach them; the district level is never registered.
        if (pcdType == 0) {
            ActivityControllerUtil.getInstance().add(this);
        } else if (pcdType == 1) {
            ActivityControllerUtil.getInstance().add(this);
        }

        //初始化
        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.addr_pcd;
        TextView titleText = findViewById(R.id.title);
        titleText.setText("请选择地区");
        Button backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void doAdapter(){
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            //设置RecyclerView 布局管理器为垂直布局
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Binds each DdPcd row to its name and a click handler whose branch depends on this
            // screen's pcdType, read when the row is tapped.
            myAdapter = new RCommonAdapter<DdPcd>(this, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final DdPcd t) {
                    holder.setText(R.id.name,t.getName());

                    /**
                     *
                     * 监听事件
                     *
                     */
                    holder.getView(R.id.addr_box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //省 市 区
                            if (pcdType == 0) {
                                // From the province level only the picked province is passed on;
                                // the city extras are left unset and read as -1 and null at the
                                // next level.
                                Intent intent = new Intent(getApplicationContext(), DdSelectPcdActivity.class);
                                intent.putExtra("provinceCode",t.getCode());
                                intent.putExtra("province",t.getName());
                                intent.putExtra("pcdType",1);
                                startActivity(intent);
                            } else if (pcdType == 1) {
                                // The province chosen two screens back is forwarded unchanged, so
                                // the district level receives both earlier picks.
                                Intent intent = new Intent(getApplicationContext(), DdSelectPcdActivity.class);
                                intent.putExtra("provinceCode",provinceCode);
                                intent.putExtra("province",province);

                                intent.putExtra("cityCode",t.getCode());
                                intent.putExtra("city",t.getName());
                                intent.putExtra("pcdType",2);
                                startActivity(intent);
                            } else if (pcdType == 2) {
                                // A bare Intent with an action, not a target class: it goes out as
                                // a broadcast to whatever receiver listens for
                                // DD_RECEIVER_ADDR_PCD.
                                Intent intent = new Intent();
                                intent.putExtra("provinceCode",provinceCode);
                                intent.putExtra("province",province);

                                intent.putExtra("cityCode",cityCode);
                                intent.putExtra("city",city);


                                intent.putExtra("districtCode",t.getCode());
                                intent.putExtra("district",t.getName());

                                intent.setAction("DD_RECEIVER_ADDR_PCD");
                                sendBroadcast(intent);
                                // 将所有Activity关闭。
                                ActivityControllerUtil.getInstance().closeAll();
                                // The district screen never registered with
                                // ActivityControllerUtil, so it ends itself here.
                                finish();
                            }
                        }
                    });
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            // Any exception while setting up the list is logged only as the text 400, and the
            // screen stays open.
            Log.e("TAG", "400");
        }
    }

    //下拉刷新、上拉加载更多
    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // Both indicators are closed before the first fetch; the initial getListData passes null
        // because no spinner is waiting for the result.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        getListData(null);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                doHeader();
                doFooter();
                // The adapter's initData runs before the new fetch because getListData only
                // appends rows.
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
                // Load-more only closes the footer; the whole level arrives in one fetch, with no
                // page or row count sent.
                refreshlayout.finishLoadmore();
            }
        });
    }
    //下拉刷新
    private void doHeader(){

    }
    //上拉加载更多
    private void doFooter(){

    }

    @SuppressWarnings("unchecked")
    private void getListData(final DdResult.DoAction doAction){
        // Picks the parent code for the query: province level sends null, city level sends
        // provinceCode, district level sends cityCode.
        Integer thisCode = null;
        if (pcdType == 1) {
            thisCode = provinceCode;
        } else if (pcdType == 2) {
            thisCode = cityCode;
        }
        // 2、远程调用服务
        YzServiceImpl.getInstance().getPcdList(this, pcdType, thisCode, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result!=null){
                    // Rows are appended only for status 200 with a non-null grid; any other status
                    // still reports true to doAction.
                    if (result.getStatus() == 200){
                        EUDataGridResult dataGridResult = (EUDataGridResult) result.getData();
                        if (dataGridResult!=null){
                            // Serializing the rows to JSON and parsing them back turns the untyped
                            // grid rows into a typed DdPcd list.
                            String jsonStr = JsonUtils.objectToJson(dataGridResult.getRows());
                            List<DdPcd> list = JsonUtils.jsonToList(jsonStr,DdPcd.class);
                            myAdapter.appendDataSource(list);
                        }
                    }
                }
                // Lets a pull-to-refresh close its spinner whether or not rows arrived; the failed
                // path below does the same with false.
                if (doAction!=null){
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult result) {
                if (doAction!=null){
                    doAction.isDo(false);
                }
            }
        });
    }
}
