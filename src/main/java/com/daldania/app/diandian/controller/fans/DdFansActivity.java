/*
 * Lists, one page at a time, the fans of the user whose id arrives in the "toUserid" extra.
 * onCreate runs initDo to find the views, then doAdapter to create the RCommonAdapter and attach
 * it to the RecyclerView, then doRefresh to load the first page and wire the gestures. This order
 * matters because getListData reads the page and row count from myAdapter. Each page from the
 * service is converted to DdFansUser objects and appended, and the total is passed to the adapter
 * for the no-more box. Tapping a row closes the tracked activities and opens that fan's home page.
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
import com.daldania.app.common.common.pojo.DdFansUser;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.ActivityControllerUtil;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;

/**
 * 点点 -- 首页  -- 粉丝列表
 */

public class DdFansActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private RCommonAdapter myAdapter;
    /**
     * Row layout id, set in initDo and passed to the adapter constructor in doAdapter.
     */
    private int layoutItemId;

    /**
     * Read from the intent with 0 as the default when the extra is missing, and sent unchanged in
     * every fans request.
     */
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

        //userid
        toUserid = getIntent().getLongExtra("toUserid", 0);

        //set nav title
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("粉丝列表");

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
            // A LinearLayoutManager built with only a context lays rows out in a vertical list.
            recyclerView.setLayoutManager(layoutManager);
            //动画
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            //绑定item - adapter
            myAdapter = new RCommonAdapter<DdFansUser>(this, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final DdFansUser item) {

                    //头像
                    if(!DdStringUtils.isEmpty(item.getHeadPortrait())){
                        // Loads the avatar from its URL when one is present; otherwise it shows
                        // the bundled hp image.
                        holder.setImageUrl(getBaseContext(), R.id.usericon, item.getHeadPortrait());
                    }else{
                        holder.setImageResource(R.id.usericon, R.mipmap.hp);
                    }
                    //昵称
                    String nickname = "";
                    // A null nickname is shown as "点点用户".
                    if(item.getFansNickname() != null){
                        nickname = item.getFansNickname();
                    }else{
                        nickname = "点点用户";
                    }
                    holder.setText(R.id.nickname, nickname);
                    //关注时间
                    String focusTime = DateUtils.getFormatTime(item.getFollowTime());
                    // The des field shows the follow time in the form produced by
                    // DateUtils.getFormatTime.
                    holder.setText(R.id.des, focusTime);
                    //点击事件
                    holder.getView(R.id.userbox).setOnClickListener(new View.OnClickListener() {
                        // closeAll runs before startActivity, so the home screen opens after the
                        // activities tracked by ActivityControllerUtil are closed. The fan's own
                        // userid is passed as "homeUserid".
                        @Override
                        public void onClick(View v) {
                            //销毁当前到首页Activity的所有Activity
                            ActivityControllerUtil.getInstance().closeAll();
                            Intent intent = new Intent(DdFansActivity.this, DdHomeActivity.class);
                            intent.putExtra("homeUserid", item.getFansUserid());
                            startActivity(intent);
                        }
                    });

                }
            };
            recyclerView.setAdapter(myAdapter);

        }catch (Exception e){
            // Any exception while setting up the list is logged under tag "TAG" with message "400"
            // and is not rethrown.
            Log.e("TAG", "400");
        }

    }

    /**
     * doRefresh
     */
    private void doRefresh(){

        // Both gestures are enabled and any running indicator is finished before the first page is
        // requested with no callback.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        //获取第一页数据
        getListData(null);

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Refresh calls initData to reset the adapter's page info before fetching, so the next
            // request uses the reset page values. The indicator is finished in the callback
            // whatever the result.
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
                // Load-more requests the page the adapter currently reports, and finishes the
                // footer indicator when the call returns.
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

        // The page number and page size both come from myAdapter, so the adapter's state alone
        // decides which slice of fans is requested.
        YzServiceImpl.getInstance().getUserFansList(this, toUserid, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // A status other than 200 appends nothing but still reports true, so the caller's
                // indicator stops.
                if(ddResult != null && ddResult.getStatus() == 200){
                    EUDataGridResult eUDataGridResult = (EUDataGridResult)ddResult.getData();
                    if(eUDataGridResult != null){
                        //Pojo的集合
                        List<DdFansUser> listItem = JsonUtils.jsonToList(JsonUtils.objectToJson(eUDataGridResult.getRows()), DdFansUser.class);
                        // The rows are serialized to JSON and parsed back as a DdFansUser list
                        // before appending. isDisplayNoMore then receives the decor view, the
                        // server total (0 when the result was null) and the no_more_box id.
                        myAdapter.appendDataSource(listItem);
                    }
                    //判断当前data是否已经加载完全
                    myAdapter.isDisplayNoMore(
                            getWindow().getDecorView(),
                            eUDataGridResult != null ? eUDataGridResult.getTotal() : 0L,
                            R.id.no_more_box);
                }
                if(doAction != null){
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult ddResult) {
                // A failed call reports false; both listeners finish their indicator regardless.
                if(doAction != null){
                    doAction.isDo(false);
                }
            }
        });

    }

}
