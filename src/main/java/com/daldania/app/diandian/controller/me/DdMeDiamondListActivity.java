/*
 * Lists blue diamond transactions under a horizontal strip of type tabs that filters the list.
 * initDo builds the tab list from DiamondType values and inflates one tab for each; doAdapter maps
 * DdDiamondDetail rows; doRefresh wires pull-to-refresh and load-more and makes the first request.
 * Every load goes through getListData, which sends the selected diamondType with the adapter's
 * page and rows. It compares the adapter's init count before and after the request and drops
 * responses whose count no longer matches. Tapping a tab sets diamondType, calls initData on the
 * adapter, reloads and highlights that tab.
 */
package com.daldania.app.diandian.controller.me;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdDiamondDetail;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.StatusEnum;
import com.daldania.app.common.common.pojo.StatusEnum.DiamondType;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.YzService;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-蓝钻账户明细
 */
public class DdMeDiamondListActivity extends DdBaseActivity {
    /**
     * The order of this list is the left-to-right order of the tabs.
     */
    private List<DiamondType> attrList;

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;
    private int layoutItemId;
    private LinearLayout linear; //横向导航栏
    /**
     * Holds the tab_box of each tab, in tab order, so setTabViewBg can restyle all of them.
     */
    private List<View> tabViewList; //横向导航栏项目
    //导航栏请求参数
    private Integer diamondType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_choose_nav);

        initDo();
        doAdapter();
        doRefresh();
    }

    /**
     * 初始化要做的数据
     */
    private void initDo() {
        attrList = new ArrayList<>();
        // DEFAULT is only the first tab; diamondType stays null until a tab is tapped, so the
        // first load sends null, not DEFAULT's index.
        attrList.add(DiamondType.DEFAULT);
        attrList.add(DiamondType.SIGNIN);
        attrList.add(DiamondType.REFERRAL);
        attrList.add(DiamondType.LOCKFANS);
        attrList.add(DiamondType.TEAM);
        attrList.add(DiamondType.TIPS);
        attrList.add(DiamondType.SHOPPING);
        attrList.add(DiamondType.ORIGINAL);
        attrList.add(DiamondType.SYS);

        linear = findViewById(R.id.linear);
        View mHSView = findViewById(R.id.scroll_view);
        // Made visible so the tab strip shows on this screen.
        mHSView.setVisibility(View.VISIBLE);
        // Runs before doAdapter, so myAdapter is still null here; the click listeners only read it
        // when tapped, and by then it has been set.
        createChildLinearLayout(); //按类型列表逐个生成导航栏子项
        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText("蓝钻明细");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.me_diamond_item;
    }

    private void doAdapter() {
        final StatusEnum statusEnum = new StatusEnum();

        try{
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            myAdapter = new RCommonAdapter<DdDiamondDetail>(this, layoutItemId){
                @Override
                public void convert(RCommonViewHolder holder, DdDiamondDetail r) {
                    // A row with a null type throws here when it is bound.
                    holder.setText(R.id.type, statusEnum.getDiamondType().getName(r.getType().intValue()))
                            .setText(R.id.diamond, String.valueOf(r.getDiamond()))
                            .setText(R.id.remark, r.getRemark())
                            .setText(R.id.create_time, DateUtils.getTime(r.getCreateTime()));
                }
            };
            recyclerView.setAdapter(myAdapter);
        }catch (Exception e){
            // Setup failures are only logged; myAdapter then stays null.
            Log.e("TAG", "400");
        }
    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.finishRefresh();//传入false表示刷新失败
        mRefreshLayout.finishLoadmore();//传入false表示加载失败

        // The first load passes null, so no spinner is closed for it.
        getListData(null);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refresh calls initData before fetching; load-more below does not.
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean ok) {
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
        // The init count is taken before the request; if it has changed when the response arrives,
        // for example after a tab tap or refresh called initData, the response is dropped instead
        // of being appended to a list it no longer matches.
        final int seq = myAdapter.getInitCount();
        YzService yzService = YzServiceImpl.getInstance();
        // No null check on the user here; the screen assumes someone is signed in.
        String token = UserHolder.getInstance().getUser().getToken();
        yzService.getMyDiamondDetailList(this, token, diamondType, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(seq == myAdapter.getInitCount() && result != null && result.getStatus() == 200){
                    EUDataGridResult r = (EUDataGridResult)result.getData();
                    if(r != null){
                        String json = JsonUtils.objectToJson(r.getRows());
                        List<DdDiamondDetail> list = JsonUtils.jsonToList(json, DdDiamondDetail.class);
                        myAdapter.appendDataSource(list);
                    }
                    // Passes the server total, 0 when data is null, and the no_more_box id to the
                    // adapter, which decides about the end-of-list view.
                    myAdapter.isDisplayNoMore(getWindow().getDecorView(), r == null ? 0 : r.getTotal(), R.id.no_more_box);
                }
                // true is reported even for dropped or non-200 responses, so the spinner still
                // closes.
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

    /***************************************** 子线性布局相关 *********************************************/

    private void createChildLinearLayout(){
        // Clearing first means calling this again will not duplicate the tabs.
        linear.removeAllViews(); //清空已有的子项

        tabViewList = new ArrayList<>();
        for(final DiamondType val : attrList){
            // Inflating with a null parent means the tab root's own layout_ attributes are not
            // applied; addView then gives it the LinearLayout's default params.
            View rootView = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
            final View tabBox = rootView.findViewById(R.id.tab_box);
            // The inner tab_box, not the inflated root, is what gets restyled on selection.
            tabViewList.add(tabBox);
            TextView tab = (TextView) rootView.findViewById(R.id.tab);
            tab.setTextSize(14);

            tab.setText(val.getName());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps run in order: set the filter, call initData, start the request, then
                    // highlight; the highlight does not wait for the response.
                    diamondType = val.getIndex();
                    myAdapter.initData();
                    getListData(null);
                    setTabViewBg(tabBox);
                }
            });
            linear.addView(rootView);
        }
    }

    /**
     * Every tab is set back to the plain background, then the chosen one gets the selected
     * background; no tab is highlighted until the first tap.
     */
    private void setTabViewBg(View tabView) {
        for(View it : tabViewList){
            it.setBackgroundResource(R.drawable.white_radius_30_1);
        }
        tabView.setBackgroundResource(R.drawable.white_radius_30_2);
    }
}
