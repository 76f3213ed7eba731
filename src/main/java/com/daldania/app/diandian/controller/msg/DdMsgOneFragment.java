/*
 * Shows the IM unread total and up to 100 conversations, each opening its chat on tap. doAction
 * runs once the view exists: it builds the list and registers unreadListener so the total updates
 * live. onDestroyView removes the listener, so it lives exactly as long as the view. doData
 * fetches the total and the conversation list asynchronously and replaces the adapter's contents.
 * showUnread is shared by the one-off fetch and by the listener.
 */
package com.daldania.app.diandian.controller.msg;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.union.im.utils.TUIUtils;

import java.util.ArrayList;

/**
 * 最新：IM 的未读消息总数和会话（单聊、群聊），点开进入聊天
 */
public class DdMsgOneFragment extends DdBaseCFragment {

    private TextView unreadTotal;
    private RecyclerView recyclerView;
    private RCommonAdapter<V2TIMConversation> myAdapter;

    // The total follows the IM's changes while the view exists.
    private final V2TIMConversationListener unreadListener = new V2TIMConversationListener() {
        @Override
        public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
            showUnread(totalUnreadCount);
        }
    };

    @Override
    protected int doLayout() {
        return R.layout.msg_one;
    }

    @Override
    protected void doAction() {
        unreadTotal = mainView.findViewById(R.id.unread_total);
        recyclerView = mainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with an empty list; doData later replaces it through setDataSource.
        myAdapter = new RCommonAdapter<V2TIMConversation>(getContext(), new ArrayList<V2TIMConversation>(), R.layout.user_item) {
            @Override
            public void convert(RCommonViewHolder holder, final V2TIMConversation item) {
                // A group row opens its chat by group id and a single chat opens by user id; the
                // conversation type is passed along in both cases.
                final boolean isGroup = item.getType() == V2TIMConversation.V2TIM_GROUP;
                holder.setText(R.id.nickname, item.getShowName());
                // For example, a group with 3 unread reads "群聊 · 未读 3", while an unread count of 0
                // adds nothing.
                holder.setText(R.id.des, (isGroup ? "群聊" : "单聊") + (item.getUnreadCount() > 0 ? " · 未读 " + item.getUnreadCount() : ""));
                // The click listener is set on every bind because recycled holders show different
                // conversations; the final item captures this row's conversation.
                holder.getView(R.id.userbox).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TUIUtils.startChat(isGroup ? item.getGroupID() : item.getUserID(), item.getShowName(), item.getType());
                    }
                });
            }
        };
        recyclerView.setAdapter(myAdapter);
        // This registration is paired with the removal in onDestroyView.
        V2TIMManager.getConversationManager().addConversationListener(unreadListener);
    }

    @Override
    public void doData() {
        // Before the page's view exists there is nothing to fill; onViewCreated loads it then.
        if (mainView == null) return;
        super.doData();
        // 3: 未登录，IM 没有会话可读
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            unreadTotal.setText("当前未登录");
            // The list is emptied so that conversations from an earlier login do not stay visible.
            myAdapter.setDataSource(new ArrayList<V2TIMConversation>());
            return;
        }
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long count) {
                showUnread(count);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                // The result is copied into a new ArrayList, so the adapter holds its own list
                // rather than the SDK's.
                myAdapter.setDataSource(new ArrayList<>(result.getConversationList()));
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private void showUnread(long count) {
        // The check covers calls that arrive before doAction has found the view.
        if (unreadTotal != null) {
            // Counts above 99 are capped: 150 shows "未读消息 99+", and 7 shows "未读消息 7".
            unreadTotal.setText("未读消息 " + (count > 99 ? "99+" : String.valueOf(count)));
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the view goes, so it stops writing to views that are
        // being torn down.
        V2TIMManager.getConversationManager().removeConversationListener(unreadListener);
        super.onDestroyView();
    }
}
