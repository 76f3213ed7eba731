/*
 * Lists the praises the logged-in user has received, one page at a time, in a RecyclerView inside
 * a SmartRefresh layout. onCreate finds views, builds the adapter, and then starts loading, in
 * that order, because getListData reads the page and row count from myAdapter. Pull-to-refresh
 * calls myAdapter.initData() before fetching, while load-more just requests again. Each response
 * is appended and the "no more" box is updated from the reported total. Each row shows the
 * praiser's nickname, avatar and time. The nickname and avatar open that user's home, and the
 * description opens the praised item's detail when its target type is 1.
 */
package com.daldania.app.diandian.controller.me;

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
import com.daldania.app.common.common.pojo.DdPraiseItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.detail.DdDetailActivity;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;

public class DdMePraiseActivity extends DdBaseActivity {


    /**
     * Besides rendering rows, the adapter supplies the page and row count sent with each request
     * and accumulates the loaded items.
     */
    private RCommonAdapter myAdapter;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private int layoutItemId;
    private Long toUserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);
        initDo();
        // Must run before doRefresh, whose first getListData call reads myAdapter.getPage().
        doAdapter() ;
        doRefresh();
    }

    private void initDo() {
        toUserid = getIntent().getLongExtra("toUserid",0L);
        ((TextView) findViewById(R.id.title)).setText("获得的点赞");
        recyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.smartrefresh);
        layoutItemId = R.layout.praise_item;
    }

    private void doAdapter(){
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            myAdapter = new RCommonAdapter<DdPraiseItem>(this, layoutItemId){

                @Override
                public void convert(RCommonViewHolder holder, final DdPraiseItem item) {
                    // A null nickname falls back to the default label, but an empty string is
                    // shown as is; the title is tested with isEmpty, so null or empty shows just
                    // the prefix.
                    holder.setText(R.id.nickname,item.getNickname() != null? item.getNickname():"点点用户")
                    .setText(R.id.des,"点赞了 "+(!DdStringUtils.isEmpty(item.getTitle())?item.getTitle():""))
                    .setText(R.id.time, DateUtils.getFormatTime(item.getCreateTime()));
                    // An empty avatar URL uses the bundled hp01 image instead of loading from the
                    // network.
                    if(!DdStringUtils.isEmpty(item.getHeadPortrait())){
                        holder.setImageUrl(DdMePraiseActivity.this, R.id.usericon,item.getHeadPortrait());
                    }else {
                        holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                    }
                    // The detail link is set only when the title and target type are both present
                    // and the target type equals 1; the praised item's targetId is passed as "id".
                    if(!DdStringUtils.isEmpty(item.getTitle()) && !DdStringUtils.isEmpty(item.getTargetType()) && item.getTargetType() == 1) {//点赞对象类别为1时可查看详情
                        holder.getView(R.id.des).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DdMePraiseActivity.this, DdDetailActivity.class);
                                intent.putExtra("id", item.getTargetId());//点赞的对象
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Holders are reused by RecyclerView, so the listener is cleared;
                        // otherwise a recycled row would keep an earlier item's detail link.
                        holder.getView(R.id.des).setOnClickListener(null);
                    }
                    // Nickname and avatar open the same home screen, keyed by the praiser's
                    // userid.
                    holder.getView(R.id.nickname).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DdMePraiseActivity.this, DdHomeActivity.class);
                            intent.putExtra("homeUserid",item.getUserid());
                            startActivity(intent);
                        }
                    });
                    holder.getView(R.id.usericon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DdMePraiseActivity.this, DdHomeActivity.class);
                            intent.putExtra("homeUserid",item.getUserid());
                            startActivity(intent);
                        }
                    });
                }
            };

            recyclerView.setAdapter(myAdapter);
        }catch (Exception e){
            Log.e("TAG","400");
        }

    }

    private void doRefresh() {
        mRefreshLayout.setEnableRefresh(true);//开启下拉刷新
        mRefreshLayout.setEnableLoadmore(true);//开启上拉加载数据
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        // The first load passes no action, since no refresh or load-more indicator is running yet.
        getListData(null);//首次加载数据

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Resets the adapter before fetching, so getListData then reads the page the
                // adapter holds after that reset.
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean b) {
                        // Stops the refresh indicator whatever the outcome; the boolean is not
                        // inspected.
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
                    public void isDo(boolean b) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    private void getListData(final DdResult.DoAction action){
        // Without a logged-in user, a login broadcast is sent and no request is made.
        if(UserHolder.getInstance().getUser() == null){
            sendLoginBroad();//发送需要登录的广播
            return;
        }
        YzServiceImpl.getInstance().getMyPraiseList(this
                , UserHolder.getInstance().getUser().getToken()
                , myAdapter.getPage()
                , myAdapter.getRows()
                , new DdResult.Callback(){
                    @Override
                    public void success(DdResult re) {
                        if(re != null && re.getStatus() == 200){
                            // The payload is cast to EUDataGridResult; its rows are turned into
                            // JSON and parsed back so every element becomes a DdPraiseItem.
                            EUDataGridResult eu = (EUDataGridResult)re.getData();
                            if(eu != null){
                                List<DdPraiseItem> items = JsonUtils.

                                        jsonToList(JsonUtils.objectToJson

                                                (eu.getRows()), DdPraiseItem.class);
                                myAdapter.appendDataSource(items);//不断的追加数据
                            }
                            // A null grid counts as total 0; a non-200 status skips both the
                            // append and this check.
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), eu!=null?eu.getTotal():0L,R.id.no_more_box);
                        }
                        // The action runs with true after every success callback, including
                        // non-200 statuses, so the indicator always closes.
                        if(action != null) {
                            action.isDo(true);
                        }
                    }

                    @Override
                    public void failed(DdResult obj) {
                        if(action != null) {
                            action.isDo(false);
                        }
                    }

                });
    }
}
