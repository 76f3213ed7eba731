/*
 * Lists the members of a group in a five-column grid, fetched page by page from the Tencent IM
 * group manager, with pull-to-refresh and load-more. The group ID and the action type come from
 * the launching intent. Tapping a member either broadcasts that member's name, avatar and ID and
 * closes the screen, or, after a confirmation, hands group ownership to them. nextSeq carries the
 * paging position between fetches: refresh resets it to 0, each result stores the next sequence,
 * and the last page sets it to -1.
 */
package com.daldania.app.diandian.union.im.custom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

/**
 * 选择群用户
 */
public class DdGroupUserListActivity extends DdBaseActivity {
    private String groupId;
    private Integer actionType;//0表示选择人，1表示选择转让群主，默认值为0。

    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;
    private int layoutItemId;
    private RefreshLayout mRefreshLayout;

    /**
     * A value of 0 fetches from the first page, a nonzero value from the server continues from
     * there, and -1 is stored once the server reports no further page.
     */
    private long nextSeq;//分页拉取标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_recycler_nav);

        // initDo must run first, since doAdapter needs recyclerView and doRefresh needs groupId,
        // myAdapter and mRefreshLayout.
        this.initDo();
        this.doAdapter();
        this.doRefresh();
    }

    private void initDo(){
        Intent intent = getIntent();//获取意图
        groupId = intent.getStringExtra("groupId");
        // A missing extra gives 0, so the screen defaults to picking a member.
        actionType = intent.getIntExtra("actionType", 0);

        ((TextView)findViewById(R.id.title)).setText("请选择群成员");

        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        this.mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
        this.layoutItemId = R.layout.user_item_v;
    }

    /**
     * 设置Adapter相关数据
     * */
    private void doAdapter(){
        try {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 5) ;
            layoutManager.setOrientation(RecyclerView.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            this.myAdapter = new RCommonAdapter<V2TIMGroupMemberFullInfo>(this, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final V2TIMGroupMemberFullInfo item) {
                    // The display name falls back in this order: friend remark, group name card,
                    // nickname, then user ID. For example, no remark, card "A" and nickname "B"
                    // give "A".
                    String finalName="";

                    if(!DdStringUtils.isEmpty(item.getFriendRemark())){
                        finalName=item.getFriendRemark();
                    }else if(!DdStringUtils.isEmpty(item.getNameCard())){
                        finalName=item.getNameCard();
                    }else if(!DdStringUtils.isEmpty(item.getNickName())){
                        finalName=item.getNickName();
                    }else{
                        finalName=item.getUserID();
                    }

                    holder.setText(R.id.nickname, finalName);

                    if(!DdStringUtils.isEmpty(item.getFaceUrl())) {
                        holder.setImageUrl(getApplicationContext(), R.id.usericon, item.getFaceUrl());
                    }else{
                        holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                    }

                    // finalName is reassigned above, so the click listener captures this unchanged
                    // copy instead.
                    String finalName1 = finalName;
                    holder.getView(R.id.userbox).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any value other than 0 or 1 makes the tap do nothing.
                            if(actionType == 0) {
                                //sendBroadcast(意图)系统自带
                                sendImGroupUserBroadResult(finalName1, item.getFaceUrl(), item.getUserID());

                                DdGroupUserListActivity.this.finish();
                            } else if(actionType == 1){
                                transferGroupOwner(groupId, item.getUserID());
                            }
                        }
                    });
                }
            };

            recyclerView.setAdapter(myAdapter);
        }catch (Exception e){
            Log.e("TAG", "400");
        }
    }

    /**
     * 发送群成员信息
     * @param name 姓名
     * @param hpImg 头像
     * @param userid 用户id
     */
    public void sendImGroupUserBroadResult(String name, String hpImg, String userid) {
        // The result goes out as a broadcast with this action string, so only receivers registered
        // for it get the name, hpImg and userid extras.
        Intent intent = new Intent();
        intent.putExtra("name", name);//键值对
        intent.putExtra("hpImg", hpImg);
        intent.putExtra("userid", userid);
        intent.setAction("DD_RECEIVER_TOIM_GROUPUSER_RESULT");

        sendBroadcast(intent);
    }

    private void transferGroupOwner(String groupId, String userID){
        // Picking yourself is refused; the check compares the tapped user ID with the logged-in
        // user's ID as a string.
        if(userID.equals(UserHolder.getInstance().getUser().getUserid().toString())){
            showToast("当前用户为自己, 请选择其他群成员");
        }else{
            isDoEnter("确认选择该用户为新群主？您将自动放弃群主身份", new DdResult.DoAction() {
                @Override
                public void isDo(boolean isDo) {
                    // The transfer is requested only when the confirmation callback reports true,
                    // and on success the screen closes.
                    if(isDo){
                        V2TIMManager.getGroupManager().transferGroupOwner(groupId, userID, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                showToast("操作成功");

                                finish();
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 下拉刷新、上拉加载
     */
    private void doRefresh(){
        // Both indicators are finished before the first load, which passes no callback because no
        // gesture started it.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);

        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();

        this.getListData(null);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Calling initData on the adapter and setting nextSeq to 0 make the refresh start
                // again from the first member page.
                myAdapter.initData();

                nextSeq = 0;//重新赋值，重新拉取标志

                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });

        // Load-more continues from the stored nextSeq, so it relies on the previous fetch having
        // saved it.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //回调查询数据
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean isDo) {
                        refreshlayout.finishLoadmore();
                    }
                });
            }
        });
    }

    /**
     * 群成员列表
     * @param doAction 数据回调处理
     */
    private void getListData(DdResult.DoAction doAction){
        //群成员
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            // On failure the list and nextSeq stay as they were, and the callback only ends the
            // animation.
            @Override
            public void onError(int code, String desc) {
                if(doAction != null){
                    doAction.isDo(false);
                }
            }

            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult imGroupMemberInfoResult) {
                // A null result appends nothing and keeps nextSeq, yet the callback below still
                // reports true.
                if(imGroupMemberInfoResult != null) {
                    List<V2TIMGroupMemberFullInfo> imGroupMemberInfoList = imGroupMemberInfoResult.getMemberInfoList();

                    //展示数据
                    if (imGroupMemberInfoList != null && imGroupMemberInfoList.size()>0) {
                        myAdapter.appendDataSource(imGroupMemberInfoList);
                    }

                    //有下一页时记录拉取标志, 否则标记为拉取完成
                    if(imGroupMemberInfoResult.getNextSeq() != 0){
                        nextSeq = imGroupMemberInfoResult.getNextSeq();

                        System.out.println("nextSeq---------------"+ nextSeq);
                    }else{//完成拉取
                        nextSeq = -1;
                    }
                }

                if(doAction != null){
                    doAction.isDo(true);
                }
            }
        });
    }
}
