/*
 * Shows a bottom-anchored popup with a text field and a send button, and posts its text either as
 * a new comment on a notice or as a reply to an existing comment. showPop builds the popup on
 * first use and records which comment is the target, while setData must supply the notice id and
 * the CommentMdPop before anything is sent. The send click chooses between the two request methods
 * by commentId. On a successful response the popup clears and closes, and the created item goes to
 * CommentMdPop for display. If no user is logged in, a login broadcast is sent instead.
 */
package com.daldania.app.diandian.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.daldania.app.common.common.pojo.DdComment;
import com.daldania.app.common.common.pojo.DdReply;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.R;

public class CommentAddMdPop {
    /**
     * Anchor view from the latest showPop call; the popup is placed at the bottom of this view's
     * window.
     */
    private View winV;
    private Context mContext;
    private Activity mActivity;

    private PopupWindow popWin;
    private View popWinView;

    /**
     * Set on every showPop. A value above zero makes send post a reply to that comment; otherwise
     * it posts a new comment on thisNoticeId.
     */
    private Long commentId;

    private EditText addComment;

    /**
     * Created in initPop, so it exists only once the popup has been built; closeSoft relies on it.
     */
    private Handler handler;

    private Long thisNoticeId;

    private CommentMdPop commentMdPop;

    public CommentAddMdPop(Context context,Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    /**
     * The click and text listeners are attached only after popWinView is inflated, because they
     * look up the send and add_comment views inside it. showPop needs addComment to be non-null
     * before it sets the hint.
     */
    private void initPopView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        popWinView = layoutInflater.inflate(R.layout.comment_box_add, null);
        popWin = initPop(popWinView);
        initPopAndClickListener();
    }

    protected PopupWindow initPop(final View popWinView) {
        popWin = new PopupWindow(popWinView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditText receive keyboard input. Outside-touchable lets a tap outside
        // the popup dismiss it.
        popWin.setFocusable(true);
        popWin.setOutsideTouchable(true);
        popWin.setAnimationStyle(R.style.popWindowAnim);
        handler = new Handler();
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeSoft();
            }
        });
        return popWin;
    }

    private void closeSoft() {
        // Runs on every dismiss and hides the keyboard 300 ms later rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.hideKeyboard(mContext);
            }
        }, 300);
    }

    /**
     * The login check comes before building anything, so a logged-out user never creates the
     * popup. The anchor, target id and hint are updated even when the popup is already showing.
     * For example, a toName of "X" gives the hint "回复@X", while null or empty gives the default
     * hint.
     */
    public void showPop(View winV,Long id,String toName){
        if(UserHolder.getInstance().getUser()==null){
            sendLoginBroad();
            return;
        }
        if(popWin==null){
            initPopView();
        }
        this.winV=winV;
        this.commentId=id;
        if(DdStringUtils.isEmpty(toName)){
            addComment.setHint("说点什么...");
        }else{
            addComment.setHint("回复@"+toName);
        }
        if(popWin.isShowing()){
            return;
        }else{
            popWin.showAtLocation(winV, Gravity.BOTTOM, 0, 0);
            SoftKeyboardUtil.showKeyboard(addComment);
        }

    }

    /**
     * Must be called before the user sends. thisNoticeId is the target of new comments, and
     * commentMdPop receives each created comment or reply.
     */
    public void setData(Long thisNoticeId,CommentMdPop commentMdPop){
        this.thisNoticeId=thisNoticeId;
        this.commentMdPop=commentMdPop;
    }

    private void initPopAndClickListener() {
        final ImageView send=popWinView.findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, an id of 0 posts a new comment on the notice, and an id of 5 posts
                // a reply to comment 5.
                if(commentId>0){
                    createNoticeCommentReply();
                }else{
                    createNoticeComment();
                }
            }
        });
        addComment=popWinView.findViewById(R.id.add_comment);
        addComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                // This only swaps the icon (sendicon1 when there is text, sendicon0 when empty).
                // Send stays clickable, and the empty check happens in the create methods.
                if(!DdStringUtils.isEmpty(addComment.getText().toString())){
                    send.setImageResource(R.mipmap.sendicon1);
                }else {
                    send.setImageResource(R.mipmap.sendicon0);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Broadcasts the action "DD_RECEIVER_LOGIN" through the activity so that registered receivers
     * can start a login.
     */
    public void sendLoginBroad(){
        Intent intent = new Intent();
        intent.setAction("DD_RECEIVER_LOGIN");
        mActivity.sendBroadcast(intent);
    }

    private void createNoticeComment(){
        // The login check is repeated at send time because the popup can stay open after showPop's
        // check.
        if(UserHolder.getInstance().getUser()==null){
            sendLoginBroad();
            return;
        }
        String content=addComment.getText().toString();
        if(DdStringUtils.isEmpty(content)){
            Toast.makeText(mContext,"请输入评论",Toast.LENGTH_SHORT).show();
            return;
        }
        // Asynchronous request using the current user's token; the result arrives in the callback.
        YzServiceImpl.getInstance().createNoticeComment(mActivity, UserHolder.getInstance().getUser().getToken(), thisNoticeId, content, new DdResult.Callback<DdComment>() {
            @Override
            public void success(DdResult<DdComment> result) {
                // Only status 200 counts as success. The text is cleared before dismissing, so the
                // next open starts empty.
                if(result!=null && result.getStatus()==200){
                    addComment.setText("");
                    popWin.dismiss();
                    Toast.makeText(mContext,"评论成功",Toast.LENGTH_SHORT).show();
                    DdComment comment=result.getData();
                    commentMdPop.setCommentView(comment);
                }else{
                    Toast.makeText(mContext,"评论失败",Toast.LENGTH_SHORT).show();
                }
            }

            // On failure nothing happens: no toast appears, and the popup keeps its text.
            @Override
            public void failed(DdResult<DdComment> result) {

            }
        });
    }

    private void createNoticeCommentReply(){
        if(UserHolder.getInstance().getUser()==null){
            sendLoginBroad();
            return;
        }
        String content=addComment.getText().toString();
        if(DdStringUtils.isEmpty(content)){
            Toast.makeText(mContext,"请输入评论",Toast.LENGTH_SHORT).show();
            return;
        }
        // Targets commentId rather than thisNoticeId.
        YzServiceImpl.getInstance().createNoticeCommentReply(mActivity, UserHolder.getInstance().getUser().getToken(), commentId, content, new DdResult.Callback<DdReply>() {
            @Override
            public void success(DdResult<DdReply> result) {
                if(result!=null && result.getStatus()==200){
                    addComment.setText("");
                    popWin.dismiss();
                    Toast.makeText(mContext,"评论成功",Toast.LENGTH_SHORT).show();
                    DdReply reply=result.getData();
                    // The new reply is passed to setRelyView rather than setCommentView.
                    commentMdPop.setRelyView(reply);
                }else{
                    Toast.makeText(mContext,"评论失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failed(DdResult<DdReply> result) {

            }
        });
    }
}
