/*
 * Lists voice chat rooms for one tag, with paging, pull-to-refresh and follow toggling. The tagId
 * set by DdChatRoomListActivity picks one of three service calls: hot rooms (-1), rooms the user
 * follows (-2), or rooms of a server tag. Every call's success path goes through doRes, which
 * appends the parsed rooms to the shared adapter and shows or hides the "no more" box from the
 * reported total. Refresh and resume reset the adapter first, while load-more does not, so the
 * adapter's page and row counts decide which slice is requested. Item taps enter a live room,
 * follow or unfollow its anchor, or open the anchor's home page.
 */
package com.daldania.app.diandian.controller.chatRoom;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.liteav.mbasic.UserModel;
import com.tencent.liteav.mbasic.UserModelManager;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAudienceActivity;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdChatMRoom;
import com.daldania.app.common.common.pojo.DdChatRoomTag;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.ActivityControllerUtil;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;

public class DdChatRoomOneFragment extends DdBaseCFragment {

    /**
     * Set by the hosting activity before the fragment loads. getListData requires it to be
     * non-null and compares it with TAG_HOT and TAG_FOLLOW.
     */
    public Integer tagId;
    private RecyclerView recyclerView;
    private List<DdChatRoomTag> attrList;
    private List<TextView> tabViewList;
    private LinearLayout linear;
    private Integer TAG_HOT = -1;
    private Integer TAG_FOLLOW = -2;
    private int layoutItemId;
    private RCommonAdapter myAdapter;

    @Override
    protected int doLayout() {
        return R.layout.list_recycler;
    }

    @Override
    protected void doAction() {
        // initDo must come before doAdapter, because doAdapter uses the recyclerView and
        // layoutItemId that initDo sets.
        initView();
        initDo();
        doAdapter();
    }

    /**
     * 视图初始化
     */
    private void initView(){

    }

    /**
     * 初始化操作
     */
    private void initDo(){
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        layoutItemId = R.layout.room_item;
        ImageView preImg = (ImageView)mainView.findViewById(R.id.no_more_img);
        preImg.setImageResource(R.mipmap.no_item_icon1);
    }



    /**
     * 初始化数据列表adapter
     */
    private void doAdapter(){
        try{
            LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            myAdapter = new RCommonAdapter<DdChatMRoom>(getContext(), layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final DdChatMRoom item) {
                    //基本内容
                    holder.setText(R.id.tag_name, item.getTagName())
                            .setText(R.id.title, item.getTitle())
                            .setText(R.id.nickname, item.getNickname())
                            .setText(R.id.to_follow, item.getIsFollowed() == 1 ? "已关注" : "关注")
                            .setText(R.id.status, getStatusName(item.getStatus()))
                            .setText(R.id.trailer, item.getTrailer())
                            .setText(R.id.online_count, item.getOnlineCount()+"人在线");

                    //用户头像设置
                    if(!DdStringUtils.isEmpty(item.getHeadPortrait())){
                        holder.setImageUrl(getContext(), R.id.usericon, item.getHeadPortrait());
                    }else{
                        holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                    }

                    //设置点击事件
                    holder.getView(R.id.box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //进入聊天室
                            if(item.getStatus() == 2){
                                VoiceRoomAudienceActivity.doToChatRoom(getContext(), String.valueOf(item.getRoomId()));
                            }else{
                                showToast("当前房间未开始");
                            }
                        }
                    });
                    //关注事件
                    holder.getView(R.id.to_follow).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(item.getIsFollowed() == 1){
                                unfollowChatroom(item);
                            }else{
                                followChatroom(item);
                            }
                        }
                    });
                    //点击头像
                    holder.getView(R.id.usericon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every activity tracked by ActivityControllerUtil is closed before
                            // DdHomeActivity opens with the anchor id as homeUserid.
                            ActivityControllerUtil.getInstance().closeAll();
                            Intent intent = new Intent(getContext(), DdHomeActivity.class);
                            intent.putExtra("homeUserid", item.getAnchorId());
                            startActivity(intent);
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
     * Asks the voice room manager for the group with this room id. A result code of 0 enters the
     * room as an audience member with the current user model's id; a nonzero code or a failure
     * shows a toast.
     */
    private void enterRoom(final Integer roomId) {
        VoiceRoomManager.getInstance().getGroupInfo(String.valueOf(roomId), new VoiceRoomManager.GetGroupInfoCallback() {
            @Override
            public void onSuccess(V2TIMGroupInfoResult result) {
                if (result.getResultCode() == 0) {
                    UserModel userModel = UserModelManager.getInstance().getUserModel();
                    VoiceRoomAudienceActivity.enterRoom(getContext(), roomId, userModel.userId, 2);
                } else {
                    ToastUtils.showLong("当前房间不存在");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtils.showLong(message);
            }
        });
    }

    /**
     * 下拉刷新
     * @param refreshlayout
     */
    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        // The adapter is reset before fetching, so the list is reloaded instead of appended to.
        // finishRefresh runs on success, on a non-200 status and on failure alike, because every
        // path calls isDo.
        myAdapter.initData();
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // No reset here, so the request uses the adapter's current page and the rows are appended
        // after the existing ones.
        getListData(new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDo) {
                refreshlayout.finishLoadmore();
            }
        });
    }

    @Override
    public void doResumeRefreshData() {
        super.doResumeRefreshData();
        // Resuming reloads from a reset adapter. No DoAction is passed, so no refresh indicator is
        // finished.
        myAdapter.initData();
        getListData(null);
    }

    /**
     * 加载列表数据
     * @param doAction
     */
    private void getListData(final DdResult.DoAction doAction){
        // The page and row count for each request come from the adapter, which holds the paging
        // state between calls.
        if(tagId.equals(TAG_HOT)){//热门
            YzServiceImpl.getInstance().getTopChatroomList(getActivity(), myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                @Override
                public void success(DdResult result) {
                    // A null result or a status other than 200 skips doRes but still reports true,
                    // so the refresh or load-more indicator stops either way; only failed reports
                    // false.
                    if(result == null || result.getStatus() != 200){
                        if(doAction != null){
                            doAction.isDo(true);
                        }
                        return;
                    }
                    doRes(result);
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
        }else if(tagId.equals(TAG_FOLLOW)){//我关注的
            // With no user logged in, the "nothing more" state is shown with a total of 0, no
            // request is sent, and the completion callback is fired at once.
            if(UserHolder.getInstance().getUser() == null){ //未登录
                myAdapter.isDisplayNoMore(getView(), 0L, R.id.no_more_box);
                if(doAction != null){
                    doAction.isDo(true);
                }
                return;
            }
            YzServiceImpl.getInstance().getMyFollowChatroomList(getActivity(), UserHolder.getInstance().getUser().getToken(), myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                @Override
                public void success(DdResult result) {
                    if(result == null || result.getStatus() != 200){
                        if(doAction != null){
                            doAction.isDo(true);
                        }
                        return;
                    }
                    doRes(result);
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
        }else{
            // For server tags, the tag id is passed together with a null and a 0 as the second and
            // fourth arguments.
            YzServiceImpl.getInstance().getChatroomList(getActivity(), null, tagId, 0, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
                @Override
                public void success(DdResult result) {
                    if(result == null || result.getStatus() != 200){
                        if(doAction != null){
                            doAction.isDo(true);
                        }
                        return;
                    }
                    doRes(result);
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

    /**
     * 处理回调结果
     * @param result
     */
    private void doRes(DdResult result){
        // The response can arrive after the fragment's view is gone; without this check,
        // isDisplayNoMore would get a null view.
        if(getView() == null){
            return;
        }
        EUDataGridResult data = (EUDataGridResult)result.getData();
        if(data != null){
            // Rows are converted to JSON and back to get typed DdChatMRoom objects, then appended
            // to the rows already shown.
            List<DdChatMRoom> roomList = JsonUtils.jsonToList(JsonUtils.objectToJson(data.getRows()), DdChatMRoom.class);
            myAdapter.appendDataSource(roomList);
        }
        // The total drives the "no more" box and is 0 when there is no data, the same value the
        // logged-out followed-list branch passes.
        myAdapter.isDisplayNoMore(getView(), data != null ? data.getTotal() : 0L, R.id.no_more_box);
    }

    /**
     * 关注
     * @param item
     */
    private void followChatroom(final DdChatMRoom item){
        // Needs a logged-in user; with none, nothing is sent.
        if(UserHolder.getInstance().getUser() == null){ //未登录
            return;
        }
        YzServiceImpl.getInstance().followChatroom(getActivity(), UserHolder.getInstance().getUser().getToken(), item.getAnchorId(), new DdResult.Callback() {

            @Override
            public void success(DdResult result) {
                if(result == null || result.getStatus() != 200){
                    return;
                }
                // Only the local flag changes, then the whole list is redrawn; the follow button's
                // label and its next click both read this flag.
                item.setIsFollowed(1);
                myAdapter.notifyDataSetChanged();
            }
            @Override
            public void failed(DdResult result) {}
        });
    }

    /**
     * 取消关注
     * @param item
     */
    private void unfollowChatroom(final DdChatMRoom item){
        // Same login rule as followChatroom: without a user, nothing is sent.
        if(UserHolder.getInstance().getUser() == null){ //未登录
            return;
        }
        YzServiceImpl.getInstance().unfollowChatroom(getActivity(), UserHolder.getInstance().getUser().getToken(), item.getAnchorId(), new DdResult.Callback() {

            @Override
            public void success(DdResult result) {
                if(result == null || result.getStatus() != 200){
                    return;
                }
                // Setting 0 turns the label back to "关注" and makes the next click follow again.
                item.setIsFollowed(0);
                myAdapter.notifyDataSetChanged();
            }
            @Override
            public void failed(DdResult result) {}
        });
    }


    /**
     * Maps 1 and 2 to their labels; any other status shows an empty string.
     */
    private String getStatusName(int status){
        if(status == 1){
            return "休息中";
        }else if(status == 2){
            return "进行中";
        }
        return "";
    }
}
