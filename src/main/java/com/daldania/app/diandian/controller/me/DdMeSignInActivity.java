/*
 * Shows the logged-in user's sign-in screen. A header holds reward totals, streak counts, a
 * reminder text and a sign-in button, and below it sits a paged RecyclerView of past sign-in
 * records. onCreate wires the views, then fires separate service requests for the list, the
 * reminder and the summary, and each callback writes straight into the header views or the
 * adapter. Pressing the button waits 500 ms, then calls createSignIn, which on success reloads the
 * list and the summary. createSignIn and getMySignInInfo share the isDoToday flag, so a fresh
 * sign-in keeps its own button label instead of the already-signed label.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.daldania.app.common.common.pojo.DdMySignInInfo;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdSignIn;
import com.daldania.app.common.common.pojo.DdSignInDetail;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.points.DdPointsExchangeActivity;

import java.util.List;

public class DdMeSignInActivity extends DdBaseActivity {
    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;
    private RefreshLayout mRefreshLayout; //刷新
    /**
     * Row layout for each sign-in record; initDo sets it and doAdapter reads it when it builds the
     * adapter, so initDo must run first.
     */
    private int layoutItemId;

    /**
     * Inflated in initView and added to the adapter as its header; every callback that updates the
     * summary, the reminder or the list box looks up its child views here.
     */
    private View meHeaderView;
    private TextView coinNum;
    private TextView diamondNum;
    private TextView totalCount;
    private TextView totalCount1;
    /**
     * Set to true only after a successful createSignIn on this screen; getMySignInInfo then leaves
     * the button's success label and background alone while still disabling clicks.
     */
    private boolean isDoToday;
    private Button toSignin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler);

        // The order matters: initDo finds the views that doAdapter needs, doAdapter creates
        // myAdapter for doRefresh and initView, and initView creates the header and button that
        // initAction and the later callbacks touch.
        initDo();
        doAdapter();
        doRefresh();

        initView();
        initAction();
        getReminder(null);
        getMySignInInfo(null);
    }

    private void initView() {
        meHeaderView =  LayoutInflater.from(this).inflate(R.layout.me_signin,null);
        myAdapter.addHeaderView(meHeaderView);

        coinNum = (TextView)meHeaderView.findViewById(R.id.coin_num);
        diamondNum = (TextView)meHeaderView.findViewById(R.id.diamond_num);
        totalCount = (TextView)meHeaderView.findViewById(R.id.total_count);
        totalCount1 = (TextView)meHeaderView.findViewById(R.id.total_count1);
        toSignin = (Button)meHeaderView.findViewById(R.id.to_signin);
    }

    private void initAction() {
        toSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label changes at once, and createSignIn runs 500 ms later through a Handler
                // on the main looper, because onClick runs on the main thread; the service result
                // replaces the label again.
                toSignin.setText("正在签到中...");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //execute the task
                        createSignIn(null);
                    }
                }, 500);
            }
        });

        TextView toPoint = (TextView)meHeaderView.findViewById(R.id.to_points);
        toPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DdMeSignInActivity.this,DdPointsExchangeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initDo() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.me_signin_item;
    }

    private void doAdapter() {
        try {
            //设置RecyclerView管理器
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            myAdapter = new RCommonAdapter<DdSignInDetail>(this, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, DdSignInDetail ddSignInDetail) {
                    // Each row shows its coin, diamond, points and formatted creation time, and
                    // only one of the coin or diamond boxes stays visible.
                    holder.setText(R.id.coin, DdStringUtils.getCoinToCnum(ddSignInDetail.getCoin()))
                        .setText(R.id.diamond,ddSignInDetail.getDiamond()+"")
                        .setText(R.id.points,ddSignInDetail.getPoints()+"")
                        .setText(R.id.create_time, DateUtils.getFormatTime(ddSignInDetail.getCreateTime()));
                    // A positive diamond count marks a diamond reward: diamond 3 shows the diamond
                    // box and hides the coin box, while diamond 0 shows the coin box.
                    if(ddSignInDetail.getDiamond() > 0){
                        holder.getView(R.id.coin_box).setVisibility(View.GONE);
                        holder.getView(R.id.diamond_box).setVisibility(View.VISIBLE);
                    }else{
                        holder.getView(R.id.coin_box).setVisibility(View.VISIBLE);
                        holder.getView(R.id.diamond_box).setVisibility(View.GONE);
                    }
                }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            Log.e("TAG", "400");
        }
    }

    // 刷新
    private void doRefresh() {
        // Ends any running refresh or load animation before the first page is requested and the
        // listeners are attached.
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        // First page load for the screen; it passes no DoAction because no refresh animation is
        // running yet.
        getListData(null);
        onRefreshConf(mRefreshLayout);
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Pull-down refresh reloads the summary header and rebuilds the list. initData
                // runs before getListData, so the request uses the page and row values of the
                // reinitialised adapter. Only the list request ends the refresh animation.
                getMySignInInfo(null);
                myAdapter.initData();
                getListData(new DdResult.DoAction(){
                    public void isDo(boolean isDo){
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        //上拉加载
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Load-more appends the rows for the adapter's current page, and the load
                // animation ends whether the request succeeds or fails.
                getListData(new DdResult.DoAction(){
                    public void isDo(boolean isDo){
                        refreshlayout.finishLoadmore();
                    }
                });

            }
        });
    }

    private void createSignIn(final DdResult.DoAction doAction) {
        // Without a logged-in user, a login broadcast is sent and no request is made.
        if(UserHolder.getInstance().getUser() == null ){
            sendLoginBroad(); return ;
        }
        YzServiceImpl.getInstance().createSignIn(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult res) {
                if (res != null && res.getStatus() == 200) {
                    // A successful sign-in reinitialises the adapter and reloads the list, so the
                    // new record appears.
                    myAdapter.initData();
                    getListData(null);
                    DdSignIn ddSignIn = (DdSignIn) res.getData();
                    if(ddSignIn != null){
                        String diamond = "";
                        // The reward text prefers coins over diamonds. Coin 0 with diamond 5 gives
                        // the diamond text with 5, and a coin count above 0 uses the coin text
                        // even when diamonds are also positive. If both are zero, the reward text
                        // is empty.
                        if(ddSignIn.getDiamond() > 0){
                            diamond = "蓝钻"+ ddSignIn.getDiamond();
                        }
                        String coin = "";
                        if(ddSignIn.getCoin() > 0){
                            coin = "点金"+ DdStringUtils.getCoinToCnum(ddSignIn.getCoin());
                        }else{
                            coin = diamond;
                        }

                        String signInDes = "签到成功,获得奖励积分"+ddSignIn.getPoints()+" 获得"+coin+"个";
                        showLongToast(signInDes);
                    }
                    toSignin.setText("签到成功");
                    toSignin.setBackgroundResource(R.drawable.bg_radius_30_0);
                    // isDoToday must be set before getMySignInInfo runs, so its callback keeps the
                    // success label instead of writing the already-signed label.
                    isDoToday = true;
                    getMySignInInfo(null);
                } else {
                    if (res != null) {
                        showToast(res.getMsg());
                    }
                    // On a non-200 status or a null result, the button label goes back to its
                    // clickable text; the failed path below only notifies doAction.
                    toSignin.setText("点击签到");
                }
                if(doAction != null) {
                    doAction.isDo(true);
                }
            }
            @Override
            public void failed(DdResult res) {
                if(doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }

    private void getMySignInInfo(final DdResult.DoAction doAction){
        // Fills the header summary from the service; the data is cast to DdMySignInInfo only after
        // a 200 status.
        YzServiceImpl.getInstance().getMySignInInfo(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult res) {
                if(res != null && res.getStatus() == 200){
                    LinearLayout coinBox = (LinearLayout)meHeaderView.findViewById(R.id.coin_box);
                    LinearLayout diamondBox = (LinearLayout)meHeaderView.findViewById(R.id.diamond_box);
                    TextView pointsNum = (TextView)meHeaderView.findViewById(R.id.points_num);
                    TextView coinTimeMsg = (TextView)meHeaderView.findViewById(R.id.coin_time_msg);
                    DdMySignInInfo ddMineSignInfo =  (DdMySignInInfo)res.getData();
                    String diamondMsg = "";
                    // Follows the same rule as the rows: a positive diamond count shows the
                    // diamond box and labels the last reward as diamonds, otherwise coins.
                    if(ddMineSignInfo.getDiamond() > 0){
                        diamondMsg = "蓝钻";
                        diamondBox.setVisibility(View.VISIBLE);
                        coinBox.setVisibility(View.GONE);
                    }else{
                        diamondMsg = "点金";
                        coinBox.setVisibility(View.VISIBLE);
                        diamondBox.setVisibility(View.GONE);
                    }

                    coinTimeMsg.setText("上次已获" + diamondMsg);
                    coinNum.setText(DdStringUtils.getCoinToIntegerCnum(ddMineSignInfo.getCoin()));
                    diamondNum.setText(ddMineSignInfo.getDiamond()+"");
                    pointsNum.setText(ddMineSignInfo.getPoints()+"");
                    totalCount.setText("签到总数"+ddMineSignInfo.getTotalCount()+"次  已连续签到"+ddMineSignInfo.getContinuousCount()+"次");
                    totalCount1.setText("总点金"+ DdStringUtils.getCoinToCnum(ddMineSignInfo.getTotalCoin())+
                            "  总蓝钻"+ ddMineSignInfo.getTotalDiamond()+"  总积分"+ddMineSignInfo.getTotalPoints());
                    //今日签到
                    String timeStr = DateUtils.getFormatTime(ddMineSignInfo.getUpdateTime());
                    // Today's sign-in is found by substring: the formatted update time must
                    // contain the string from DateUtils.getMToday(). When it does, the button
                    // stops taking clicks whatever isDoToday holds, and only the label depends on
                    // the flag.
                    if(timeStr.contains(DateUtils.getMToday())){
                        coinTimeMsg.setText("本次已获"+ diamondMsg);
                        if(!isDoToday){
                            toSignin.setText("今天已签到");
                            toSignin.setBackgroundResource(R.drawable.bg_radius_30_0);
                        }
                        toSignin.setClickable(false);
                    }
                }
                if(doAction != null) {
                    doAction.isDo(true);
                }
            }
            @Override
            public void failed(DdResult res) {
                if(doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }

    private void getReminder(final DdResult.DoAction doAction){
        // The description text is replaced only when the returned data is not empty.
        YzServiceImpl.getInstance().getReminder(this, DdResources.DD_REMINDER_TYPE_SIGNIN, new DdResult.Callback() {
            @Override
            public void success(DdResult res) {
                if (res != null && res.getStatus() == 200) {
                    if(!DdStringUtils.isEmpty(res.getData())){
                        TextView description = (TextView)meHeaderView.findViewById(R.id.description);
                        description.setText(String.valueOf(res.getData()));
                    }
                }
                if(doAction != null) {
                    doAction.isDo(true);
                }
            }
            @Override
            public void failed(DdResult res) {
                if(doAction != null) {
                    doAction.isDo(false);
                }
            }
        });
    }

    private void getListData(final DdResult.DoAction doAction) {
        YzServiceImpl.getInstance().getMySignInDetailList(this, UserHolder.getInstance().getUser().getToken(),
                myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult res) {
                        if (res != null && res.getStatus() == 200) {
                            EUDataGridResult data = (EUDataGridResult) res.getData();
                            if(data != null) {
                                // Rows are serialised to JSON, parsed back as DdSignInDetail
                                // objects, then appended to the adapter.
                                List<DdSignInDetail> list = JsonUtils.jsonToList(JsonUtils.objectToJson(data.getRows()), DdSignInDetail.class);
                                myAdapter.appendDataSource(list);
                            }
                            // Runs for any 200 result, even when the data is null, which counts as
                            // a total of 0.
                            isDisplayListBox(data != null ? data.getTotal():0,R.id.list_box);
                        }
                        if(doAction != null) {
                            doAction.isDo(true);
                        }
                    }
                    @Override
                    public void failed(DdResult res) {
                        if(doAction != null) {
                            doAction.isDo(false);
                        }
                    }
                });
    }

    /**
     * Hides the header's list box only when nothing came back on the first page: total 0 at page 1
     * hides it, while total 0 at page 2 or any total above 0 shows it.
     */
    public void isDisplayListBox(long total,int id) {
        LinearLayout view = (LinearLayout) meHeaderView.findViewById(id);
        if (total == 0 && myAdapter.getPage() == 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

}
