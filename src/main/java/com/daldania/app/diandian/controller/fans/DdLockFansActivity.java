/*
 * Lists, page by page, the fans locked to the signed-in user. onCreate must run initDo, doAdapter
 * and doRefresh in that order, because getListData needs myAdapter for the page and row count.
 * Each request carries the current user's token from UserHolder. The returned rows are converted
 * to DdLockFans and appended, and each row shows a nickname, a masked phone number and the lock
 * time. Tapping a row closes the tracked activities and opens that user's home page.
 */
package com.daldania.app.diandian.controller.fans;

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
import com.daldania.app.common.common.pojo.DdLockFans;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.ActivityControllerUtil;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;

/**
 * 点点 - 首页 -- 我的锁粉 - 锁粉列表
 */

public class DdLockFansActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;
    /**
     * Row layout id, set in initDo and given to the adapter in doAdapter.
     */
    private int layoutItemId;

    private Long toUserid; //个人主页用户的userid

    /**
     * 生命周期 - onCreate
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);

        initDo();
        doAdapter();
        doRefresh();

    }


    /**
     * 初始化do
     */
    private void initDo(){

        //set nav title
        TextView title = (TextView)findViewById(R.id.title);
        // Sets the shared navigation layout's title for this list.
        title.setText("我的锁粉");

        //获取绑定data的recyclerView对象
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);

        //绑定smartrefresh
        mRefreshLayout =  (RefreshLayout)findViewById(R.id.smartrefresh);

        //获取绑定item的layout id
        layoutItemId = R.layout.user_item;

    }

    /**
     * doAdapter
     */
    private void doAdapter(){

        try {

            //布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // A LinearLayoutManager built with only a context gives a vertical list.
            recyclerView.setLayoutManager(layoutManager);
            //动画
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            //绑定item - adapter
            myAdapter = new RCommonAdapter<DdLockFans>(this, layoutItemId) {
                // Binds each locked fan, using "点点用户" when the nickname is null.
                @Override
                public void convert(RCommonViewHolder holder, final DdLockFans item) {

                    //昵称
                    String nickname = "";
                    if(item.getNickName() != null){
                        nickname = item.getNickName();
                    }else{
                        nickname = "点点用户";
                    }
                    holder.setText(R.id.nickname, nickname);
                    //tel & 锁粉时间
                    String tel = DdStringUtils.maskTel(item.getTel())
                            + "    " + DateUtils.getFormatTime(item.getCreateTime());

                    // The des line joins the phone number masked by maskTel and the create time
                    // formatted by DateUtils, separated by four spaces.
                    holder.setText(R.id.des, tel);
                    //点击事件
                    holder.getView(R.id.userbox).setOnClickListener(new View.OnClickListener() {
                        // Closes the tracked activities first, then opens the home screen with
                        // this fan's userid as "homeUserid".
                        @Override
                        public void onClick(View v) {
                            //销毁当前到首页Activity的所有Activity
                            ActivityControllerUtil.getInstance().closeAll();
                            Intent intent = new Intent(DdLockFansActivity.this, DdHomeActivity.class);
                            intent.putExtra("homeUserid", item.getUserid());
                            startActivity(intent);
                        }
                    });

                }
            };
            recyclerView.setAdapter(myAdapter);

        }catch (Exception e){
            // Setup exceptions are logged under tag "TAG" with message "400" and not rethrown.
            Log.e("TAG", "400");
        }

    }

    /**
     * doRefresh
     */
    private void doRefresh(){

        // Enables both gestures and finishes any running indicator before the first request, which
        // is sent without a callback.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        //获取第一页数据
        getListData(null);

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // initData resets the adapter's page info before refetching, and the refresh indicator
            // is finished whatever the result.
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                //重置页码信息
                myAdapter.initData();
                //重新获取数据
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isSuccess) {
                        refreshlayout.finishRefresh();
                    }
                });

            }
        });
        //上拉加载
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Load-more uses the adapter's current page and finishes the footer when the call
                // returns.
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isSuccess) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });

    }

    /**
     * 获取数据集合
     */
    private void getListData(final DdResult.DoAction doAction){

        //当前用户token
        String userToken = UserHolder.getInstance().getUser().getToken();
        // The token is read from UserHolder on every call instead of being kept in a field, so
        // each request uses the user signed in at that moment.
        YzServiceImpl.getInstance().getMyLockTheFansList(this,
                userToken,
                myAdapter.getPage(),
                myAdapter.getRows(),
                new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // A status other than 200 appends nothing but still reports true, so the indicator
                // stops.
                if(ddResult != null && ddResult.getStatus() == 200){
                    EUDataGridResult eUDataGridResult = (EUDataGridResult)ddResult.getData();
                    if(eUDataGridResult != null){
                        //Pojo的集合
                        List<DdLockFans> listItem = JsonUtils.jsonToList(JsonUtils.objectToJson(eUDataGridResult.getRows()), DdLockFans.class);
                        // The generic rows are serialized to JSON and parsed back as DdLockFans
                        // objects before being appended to the adapter.
                        myAdapter.appendDataSource(listItem);
                    }
                }
                if(doAction != null){
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult ddResult) {
                // A failed call reports false; the listeners finish their indicator either way.
                if(doAction != null){
                    doAction.isDo(false);
                }
            }
        });

    }

}
