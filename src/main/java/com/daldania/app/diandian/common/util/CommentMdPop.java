/*
 * Shows a bottom popup listing the comments of one notice, with pull-to-refresh paging, expandable
 * reply lists, deletion of the signed-in user's own posts and a dimmed host window. showPop builds
 * the PopupWindow lazily, dims the window and calls initData, which rebuilds the adapter and
 * fetches the first page only when the notice id changes. Tapping a comment's expand label pages
 * that comment's replies into the row's reply box. A CommentAddMdPop is handed this object through
 * setData, and setCommentView and setRelyView are the public entry points that add a posted
 * comment or reply. The fields thisReplyBox and thisReplyItemView carry the tapped reply box or
 * reply view from click handlers to those later calls, and count changes go to the popup header,
 * the host view and a broadcast.
 */
package com.daldania.app.diandian.common.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdComment;
import com.daldania.app.common.common.pojo.DdReply;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import java.util.List;

public class CommentMdPop {
    /**
     * Must be an Activity: setBackgroundAlpha casts it to reach the window.
     */
    private Context mContext;
    private  Activity mActivity;
    private PopupWindow commentPop;
    private View commentPopView;
    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;
    private int layoutItemId;
    private TextView ctotal;
    private RefreshLayout mRefreshLayout;
    /**
     * Notice whose comments are loaded; initData compares against it so reopening the same notice
     * keeps the list.
     */
    private Long thisNoticeId;
    /**
     * Reply container of the row whose reply button was last tapped; setRelyView inserts into it,
     * so it must be set before a reply arrives.
     */
    private LinearLayout thisReplyBox;
    /**
     * Null means the pending delete targets a top-level comment; otherwise it is the reply row to
     * hide. Each delete button sets it before opening the dialog.
     */
    private View thisReplyItemView;

    private CommentAddMdPop commentAddMdPop;
    private int pageType;
    /**
     * View passed to showPop; used as the anchor for both popups and searched for comment_count in
     * setCtotal.
     */
    private View windowV;
    public CommentMdPop(Context context, Activity activity){
        mContext=context;
        mActivity=activity;
    }
    private void initPopView()
    {

        // Inflated without a parent; the PopupWindow constructor then gives it full width and
        // content height.
        commentPopView = LayoutInflater.from(mContext).inflate(R.layout.comment_box,null);
        commentPop =  initPop(commentPopView);
        initPopAndClickListener();
    }
    protected PopupWindow initPop(View view) {
        // The add popup is created with this one, so it exists before any click listener or
        // initData uses it.
        commentAddMdPop=new CommentAddMdPop(mContext, mActivity);
        //宽度为屏幕的宽，高度自适应

        commentPop = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, so the back key can dismiss it and fire the dismiss
        // listener.
        commentPop.setFocusable(true);
        //点空白处取消
        commentPop.setOutsideTouchable(true);
        commentPop.setAnimationStyle(R.style.popWindowAnim);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        commentPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Reverses the dimming from showPop, alpha 0.6 to 1.0 over 260 ms, so however the
                // popup closes the host window returns to full opacity.
                ValueAnimator anim=ValueAnimator.ofFloat(0.6f, 1.0f).setDuration(260);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setBackgroundAlpha((Float) animation.getAnimatedValue());
                    }
                });
                anim.start();
            }
        });
        return commentPop;
    }
    public void showPop(View view,Long noticeId,int pageType){
        windowV=view;
        this.pageType=pageType;
        // Only the first call builds the popup; later calls reuse it and its adapter.
        if(commentPop==null){
            this.initPopView();
        }
        // A second call while visible returns before the dimming and data load, so the animation
        // does not restart from 1.0.
        if(commentPop.isShowing()){
            return;
        }

        commentPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Dims the host window from 1.0 to 0.6 in 260 ms; the dismiss listener undoes it.
        ValueAnimator anim=ValueAnimator.ofFloat( 1.0f,0.6f).setDuration(260);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBackgroundAlpha( (Float) animation.getAnimatedValue());
            }
        });
        anim.start();
        // Runs after showing; initData decides whether a fetch is needed.
        this.initData(noticeId);
    }
    /**
     * 设置添加屏幕的背景透明度
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole host window behind the popup.
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)mContext).getWindow().setAttributes(lp);
    }
    private void initPopAndClickListener() {
        LinearLayout login=(LinearLayout) commentPopView.findViewById(R.id.to_comment);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting needs a signed-in user; otherwise a login broadcast is sent and the add
                // popup stays closed.
                if(UserHolder.getInstance().getUser()==null){
                    sendLoginBroad();
                    return;
                }
                // Reply buttons pass the tapped item's id and nickname; this button passes 0L and
                // null instead.
                commentAddMdPop.showPop(windowV,0L,null);
            }
        });
        TextView close=(TextView)commentPopView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPop.dismiss();
            }
        });
    }
    /**
     * Broadcasts DD_RECEIVER_LOGIN from the host activity; nothing here waits for a result.
     */
    public void sendLoginBroad(){
        Intent intent=new Intent();
        intent.setAction("DD_RECEIVER_LOGIN");
        mActivity.sendBroadcast(intent);
    }
    public void initData(Long noticeId){
        // Example: opening notice 42 twice in a row fetches once; then opening 43 rebuilds the
        // list. A null id always reloads.
        if(noticeId==null || !noticeId.equals(thisNoticeId)){
            thisNoticeId=noticeId;
            // Order matters: initDo finds the views doAdapter and doRefresh use, and the adapter
            // must exist before initData and getListData read its paging.
            this.initDo();
            this.doAdapter();
            this.doRefresh();
            myAdapter.initData();
            this.getListData(null);
        }
        // Runs even without a reload, so the add popup always targets the current notice and holds
        // this instance.
        commentAddMdPop.setData(noticeId,this);
    }


    public void setCommentView(DdComment baseComment){
        if(baseComment==null) return;
        // The new comment goes to the top and is scrolled to, so it appears without a refetch; the
        // header count rises by one.
        myAdapter.getDataSource().add(0,baseComment);
        myAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        setCtotal(1,baseComment.getNoticeId());
    }

    private void setCtotal(int s,Long noticeId){
        // The count is read back from the header text: the part before the first 条 is parsed, so
        // "12条评论" with s = -1 gives 11. The header must already hold a number, as set by
        // getListData.
        Long toatl=Long.parseLong(ctotal.getText().toString().split("条")[0])+s;
        ctotal.setText(toatl+"条评论");
        ((TextView)windowV.findViewById(R.id.comment_count)).setText(""+toatl);
        this.sendNotifyDataBroad(noticeId,toatl);
    }
    /**
     * Broadcast carries the notice id, new count, upType 1 and the activity's toString as
     * className, letting receivers update the notice and identify the sending activity instance.
     */
    public void sendNotifyDataBroad(Long id,Long commentCount){
        Intent intent=new Intent();
        intent.putExtra("id",id);
        intent.putExtra("commentCount",commentCount);
        intent.putExtra("upType",1);
        intent.putExtra("className",mActivity.toString());
        intent.setAction("DD_RECEIVER_NOTIFYDATA_TYPE_ACTION");
        mActivity.sendBroadcast(intent);
    }
    public  void setRelyView(DdReply reply){
        if(reply==null) return;
        // The box tag counts replies placed in it; the new reply is inserted at that index and the
        // tag grows by one. Example: tag 2 inserts at index 2 and becomes 3; an unexpanded box has
        // tag 0.
        Object totalO= thisReplyBox.getTag();
        int  total=0;
        if(!DdStringUtils.isEmpty(totalO)){
            total =  Integer.parseInt(totalO.toString());
        }
        thisReplyBox.addView(setRelpItem(reply,thisReplyBox),total);
        thisReplyBox.setTag((total+1));
        // Keeps the parent comment's reply count in step with the inserted reply.
        setMainCommenCount(reply.getCommentId(),1);
    }

    /**
     * Adds type (+1 or -1) to the reply count of the first comment with this id; an empty count
     * becomes 1. Only the model object changes, so the row label follows the next time the row is
     * bound.
     */
    private void setMainCommenCount(Long commentId,int type){
        List<DdComment> ddComments=myAdapter.getDataSource();
        if(ddComments==null || ddComments.size()<1) return;
        for(DdComment item:ddComments){
            if(item.getId().equals(commentId)){
                item.setReplyCount(
                        !DdStringUtils.isEmpty(item.getReplyCount()) ?  item.getReplyCount()+type:1L );
                 return ;
            }
        }
    }

    private void  initDo() {
        // Lookups rerun on every reload, before the adapter and refresh setup that use them.
        recyclerView=(RecyclerView)commentPopView.findViewById(R.id.recyclerview);
        ctotal=(TextView)commentPopView.findViewById(R.id.ctotal);
        mRefreshLayout  = (RefreshLayout) commentPopView.findViewById(R.id.smartrefresh);
        layoutItemId= R.layout.comment_item;
    }
    /**
     * 设置适配器
     */
    private void doAdapter() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Each reload creates and sets a fresh adapter, dropping the previous rows.
            myAdapter = new RCommonAdapter<DdComment>(mContext, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, DdComment item) {

                    // A missing nickname shows the default name "点点用户".
                    holder.setText(R.id.nickname,item.getFromUserNickname()!=null?item.getFromUserNickname():"点点用户")
                            .setText(R.id.des,
                                    item.getContent())
                            .setText(R.id.time,  DateUtils.fromTodayMin(item.getCreateTime()));
                    if(!DdStringUtils.isEmpty(item.getFromUserHeadPortrait())){
                        holder.setImageUrl(mContext,
                                R.id.usericon, item.getFromUserHeadPortrait());
                    }else{
                        holder.setImageResource(R.id.usericon,R.mipmap.hp);
                    }
                    holder.getView(R.id.usericon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                Intent intent = new Intent(mContext,DdHomeActivity.class);
                                intent.putExtra("homeUserid",item.getFromUserid());
                                mActivity.startActivity(intent);
                        }
                    });
                    holder.getView(R.id.nickname).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext,DdHomeActivity.class);
                            intent.putExtra("homeUserid",item.getFromUserid());
                            mActivity.startActivity(intent);
                        }
                    });
                    // Delete is shown only when the signed-in user's id equals the author id; the
                    // else branch hides it again on reused holders.
                    if(UserHolder.getInstance().getUser()!=null
                            && UserHolder.getInstance().getUser().getUserid().equals(item.getFromUserid())){
                        holder.getView(R.id.del).setVisibility(View.VISIBLE);
                        holder.getView(R.id.del).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clearing thisReplyItemView routes the dialog to comment
                                // deletion; the position is taken when the button is tapped.
                                thisReplyItemView=null;
                                delAlertDialog(item.getId(),holder.getAdapterPosition(),0L,item.getNoticeId());
                            }
                        });
                    }else{
                        holder.getView(R.id.del).setVisibility(View.GONE);
                    }
                    TextView toShowReply=(TextView)holder.getView(R.id.to_show_reply);
                    LinearLayout replyBox=(LinearLayout)holder.getView(R.id.reply_box);
                    // A recycled holder may still show another comment's replies, so the box is
                    // emptied and its insert index reset to 0; expanded replies are therefore lost
                    // when the row rebinds.
                    replyBox.setTag(0);
                    replyBox.removeAllViews();
                    holder.getView(R.id.reply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Remembers this row's box so setRelyView knows where a posted reply
                            // belongs.
                            thisReplyBox=replyBox;
                            commentAddMdPop.showPop(windowV,item.getId(),item.getFromUserNickname());
                        }
                    });
                   // The tag "id,page" starts reply paging at page 1. Example: comment 57 with 3
                   // replies shows "展开3条回复" with tag "57,1".
                   if(!DdStringUtils.isEmpty(item.getReplyCount()) && item.getReplyCount()>0){
                       toShowReply.setText("展开"+item.getReplyCount()+"条回复");
                       toShowReply.setTag(item.getId()+",1");
                       toShowReply.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               getNoticeCommentReplyList(replyBox,toShowReply);
                           }
                       });
                       toShowReply.setVisibility(View.VISIBLE);
                   }else{
                       toShowReply.setText("展开0条回复");
                       // Without replies the tag becomes "0,0" and a no-op listener replaces any
                       // left from a recycled row.
                       toShowReply.setTag("0,0");
                       toShowReply.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {

                           }
                       });
                       toShowReply.setVisibility(View.GONE);
                   }
                    }
            };
            recyclerView.setAdapter(myAdapter);
        } catch (Exception e) {
            // Setup failures are caught and logged with a fixed tag, not rethrown.
            Log.e("TAG","400");
        }

    }
    /**
     * 下拉刷新，上拉加载
     */
    private void doRefresh() {
        // The layout is reused across notices, so both gestures are re-enabled and any running
        // animation finished.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        // Pull-down calls myAdapter.initData(), the same step initData performs before the first
        // page, then fetches; the spinner stops when the callback fires with either result.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                myAdapter.initData();
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean flag) {
                        refreshlayout.finishRefresh();
                    }
                });
            }
        });
        // Load-more fetches using the adapter's current page and stops its spinner the same way.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                getListData(new DdResult.DoAction() {
                    @Override
                    public void isDo(boolean flag) {
                        refreshlayout.finishLoadmore();
                    }
                });

            }
        });
    }
     private void getListData(final DdResult.DoAction doAction){
         // The request uses thisNoticeId plus the adapter's page and row count.
         YzServiceImpl.getInstance().getNoticeCommentList(mActivity, thisNoticeId, myAdapter.getPage(), myAdapter.getRows(), new DdResult.Callback() {
             @Override
             public void success(DdResult result) {
                 if(result!=null && result.getStatus()==200){
                     EUDataGridResult<DdComment> pages=(EUDataGridResult<DdComment>) result.getData();
                     if(pages!=null){
                         // Rows are serialized and parsed back as a DdComment list, giving typed
                         // objects whatever form getRows returns.
                         List<DdComment> admins=JsonUtils.jsonToList(JsonUtils.objectToJson(pages.getRows()),DdComment.class);
                         // On the first page, or whenever rows parsed, the header takes the
                         // server's total.
                         if(myAdapter.getPage()<=1 || admins!=null ){
                             ctotal.setText(pages.getTotal()+"条评论");
                         }
                         // On later pages a comment already listed, such as one shifted in by a
                         // post or delete, is dropped; only the first duplicate is removed, and
                         // the break also stops the for-each from continuing over a list it just
                         // modified.
                         if(myAdapter.getPage()>1 && admins!=null && admins.size()>0){
                             int s=0;
                             for (DdComment newR:admins
                                  ) {
                                  if(toRemoveRepeatComment(newR)){
                                      admins.remove(s);
                                      break;
                                  }
                                 s++;
                             }

                         }
                         myAdapter.appendDataSource(admins);
                     }
                 }
                 // doAction runs on every success callback, even a non-200 status, so the spinner
                 // always stops; the failure path passes false.
                 if(doAction!=null){
                     doAction.isDo(true);
                 }
             }
             @Override
             public void failed(DdResult result) {
                 if(doAction!=null){
                     doAction.isDo(false);
                 }
             }
         });
     }
    /**
     * Searches by id; on a match the listed comment takes the newer reply count and true tells the
     * caller to drop the fetched copy.
     */
    private boolean toRemoveRepeatComment( DdComment newR){
        List<DdComment> dataSource=myAdapter.getDataSource();
        if(dataSource!=null && dataSource.size()>0 ){
            for (DdComment oldR:dataSource
                 ) {
                if(oldR.getId().equals(newR.getId())){
                    oldR.setReplyCount(newR.getReplyCount());
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The dialog routes by thisReplyItemView, set by whichever delete button was tapped. position
     * is used only for comments and commentId only for replies; 0L is passed for comments.
     */
    public void delAlertDialog(final Long id,final int position,final Long commentId,final Long noticeId){
        new AlertDialog.Builder(mActivity,R.style.myCorDialog)
                .setTitle("确认要删除该评论？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(thisReplyItemView==null){
                            removeNoticeComment(id,position,noticeId);
                        }else{
                            removeNoticeCommentReply(id,commentId);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
    /**
     * Deletes with the user's token; on 200 the row at position is removed and the header drops by
     * one with a broadcast. A failed callback does nothing.
     */
    private void removeNoticeComment(final Long id,final int position,final Long noticeId){
        if(UserHolder.getInstance().getUser()==null){
            sendLoginBroad();
            return;
        }
        YzServiceImpl.getInstance().removeNoticeComment(mActivity, UserHolder.getInstance().getUser().getToken(), id, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result!=null && result.getStatus()==200){
                    // position came from getAdapterPosition when delete was tapped.
                    myAdapter.removeData(position);
                    myAdapter.notifyDataSetChanged();
                    setCtotal(-1,noticeId);
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failed(DdResult result) {

            }
        });
    }
    /**
     * Deletes a reply with the user's token; thisReplyItemView tells the success branch which row
     * to hide.
     */
    private void removeNoticeCommentReply(final Long id,final Long commentId){
        if(UserHolder.getInstance().getUser()==null){
            sendLoginBroad();
            return;
        }
        YzServiceImpl.getInstance().removeNoticeCommentReply(mActivity, UserHolder.getInstance().getUser().getToken(), id, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result!=null && result.getStatus()==200){
                    if(thisReplyItemView!=null){
                        // The reply view is hidden, not removed, so it still counts as a child for
                        // later insert indexes and duplicate checks; the parent count drops by
                        // one.
                        thisReplyItemView.setVisibility(View.GONE);
                        setMainCommenCount(commentId,-1);
                    }
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failed(DdResult result) {

            }
        });
    }



    /**
     * Reads the comment id and page from the label tag; "57,2" requests page 2 of comment 57 with
     * the adapter's row count.
     */
    private void getNoticeCommentReplyList(final LinearLayout replyBox, final TextView toShowReply ){
        // The values are assigned inside the if, so final one-element arrays hold them for the
        // callback to read.
        final Long [] commentId={0L};
        final Integer [] page={0};
        Object tags= toShowReply.getTag();
        if(!DdStringUtils.isEmpty(tags)){
             String tag = tags.toString();
             commentId[0]=Long.valueOf(tag.split(",")[0]);
             page[0]=Integer.valueOf(tag.split(",")[1]);
        }
        YzServiceImpl.getInstance().getNoticeCommentReplyList(mActivity,
                commentId[0], page[0], myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if(result!=null && result.getStatus()==200){
                            EUDataGridResult<DdReply> pages=(EUDataGridResult<DdReply>) result.getData();
                            if(pages!=null){
                                List<DdReply> admins=JsonUtils.jsonToList(JsonUtils.objectToJson(pages.getRows()),DdReply.class);
                                if(admins!=null && admins.size()>0) {
                                    // A full page means more may exist; a short one clears the
                                    // label. Example with 10 rows per page: 10 replies show
                                    // "展开更多回复", 4 leave the label empty.
                                    if(admins.size()==myAdapter.getRows()){
                                        toShowReply.setText("展开更多回复");
                                    }else if(admins.size()<myAdapter.getRows()){
                                        toShowReply.setText("");
                                    }
                                    // The tag advances so the next tap asks for the following
                                    // page: "57,2" becomes "57,3".
                                    toShowReply.setTag(commentId[0]+","+(page[0]+1));
                                    setRelyData(replyBox,admins);
                                    // The box tag becomes the number of replies now in the box.
                                    // setRelyView later reads it as the index for inserting a new reply.
                                    replyBox.setTag(replyBox.getChildCount());
                                }else{
                                    toShowReply.setText("");
                                }
                            }else{
                                toShowReply.setText("");
                            }
                        }
                    }
                    @Override
                    public void failed(DdResult result) {

                    }
                });
    }
   /**
    * Appends each reply unless a view tagged with its id is already in the box, so replies loaded
    * or posted earlier are not shown twice.
    */
   private void setRelyData(LinearLayout replyBox,List<DdReply> admins){
        for (DdReply item:admins
             ) {
            // A view is built only to read its tag, the reply id, then built again to add it.
            if(!getChildA(replyBox,setRelpItem(item,replyBox).getTag().toString())){
                replyBox.addView(setRelpItem(item,replyBox));
            }

        }
   }
   /**
    * Depth-first search comparing each descendant's tag as a string with id; returns true on a
    * direct match, otherwise the OR of the subtree searches.
    */
   private Boolean  getChildA(View v,String id){
       Boolean isError=false;
       if(v instanceof ViewGroup){
           ViewGroup vp=(ViewGroup)v;
           for (int i = 0; i <vp.getChildCount() ; i++) {
               View checkV= vp.getChildAt(i);
               if(checkV.getTag()!=null  && String.valueOf(checkV.getTag()).equals(id)){
                   Log.i("已存在",String.valueOf(checkV.getTag()));
                   return true;
               }
               isError = isError || getChildA(checkV,id);
           }
       }
       return isError;
   }
   private View setRelpItem(final DdReply item,final  LinearLayout replyBox){
       View view = LayoutInflater.from(mContext).inflate(R.layout.comment_reply_item, null);
       // The reply id tag is what getChildA matches for duplicates.
       view.setTag(item.getId());
       TextView nickname=(TextView)view.findViewById(R.id.nickname);
       nickname.setText(item.getFromUserNickname()!=null?item.getFromUserNickname():"点点用户");
       TextView toc=(TextView)view.findViewById(R.id.toc);
       TextView toUser=(TextView)view.findViewById(R.id.to_user);
       // The target name and its label show only when both target id and nickname are present; the
       // click listener is attached whenever a target id exists.
       if(!DdStringUtils.isEmpty(item.getTargetUserid())){
           if(!DdStringUtils.isEmpty(item.getTargetUserNickname())){
               toUser.setText(item.getTargetUserNickname());
               toUser.setVisibility(View.VISIBLE);
               toc.setVisibility(View.VISIBLE);
           }else{
               toUser.setText("");
               toUser.setVisibility(View.GONE);
               toc.setVisibility(View.GONE);
           }
           toUser.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(mContext,DdHomeActivity.class);
                   intent.putExtra("homeUserid",item.getTargetUserid());
                   mActivity.startActivity(intent);
               }
           });
       }else{
           toUser.setText("");
           toUser.setVisibility(View.GONE);
           toc.setVisibility(View.GONE);
       }

       TextView des=(TextView)view.findViewById(R.id.des);
       des.setText(item.getContent());
       TextView time=(TextView)view.findViewById(R.id.time);
       time.setText( DateUtils.fromTodayMin(item.getCreateTime()));
       ImageView ihead=(ImageView)view.findViewById(R.id.usericon);
       if(!DdStringUtils.isEmpty(item.getFromUserHeadPortrait())){
           Glide.with(mContext).load(item.getFromUserHeadPortrait()).into(ihead);
       }else{
           ihead.setImageResource(R.mipmap.hp);
       }
       nickname.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(mContext,DdHomeActivity.class);
               intent.putExtra("homeUserid",item.getFromUserid());
               mActivity.startActivity(intent);
           }
       });
       ihead.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(mContext,DdHomeActivity.class);
               intent.putExtra("homeUserid",item.getFromUserid());
               mActivity.startActivity(intent);
           }
       });
       TextView nreply=(TextView)view.findViewById(R.id.reply);
       nreply.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Replying to a reply records this box and passes the reply's id and author
               // nickname.
               thisReplyBox=replyBox;
               commentAddMdPop.showPop(windowV,item.getId(),item.getFromUserNickname());
           }
       });
       TextView del=(TextView)view.findViewById(R.id.del);
       if(UserHolder.getInstance().getUser()!=null
               && UserHolder.getInstance().getUser().getUserid().equals(item.getFromUserid())){
           del.setVisibility(View.VISIBLE);
           del.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Routes the dialog to reply deletion and lets the success branch hide this
                   // view; position 0 is not used for replies.
                   thisReplyItemView=view;
                   delAlertDialog(item.getId(),0,item.getCommentId(),item.getNoticeId());
               }
           });
       }else{
           del.setVisibility(View.GONE);
       }
       return view;
   }
}
