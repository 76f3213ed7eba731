// Stand-in for TUIKit tuichat's chat page (com.tencent.qcloud.tuikit.tuichat.ui.page.TUIBaseChatActivity): the
// conversation given by the extras "chatId", "chatName" and "chatType", its messages oldest first and a box
// that sends a text message; opening it marks the conversation read.
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

import java.util.List;

public class TUIBaseChatActivity extends BaseLightActivity {
    private static final int HISTORY_COUNT = 100;

    private String chatId;
    private boolean isGroup;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatId = getIntent().getStringExtra("chatId");
        isGroup = getIntent().getIntExtra("chatType", V2TIMConversation.V2TIM_C2C) == V2TIMConversation.V2TIM_GROUP;
        String chatName = getIntent().getStringExtra("chatName");
        setupPage(TextUtils.isEmpty(chatName) ? chatId : chatName);
        input = addInput("说点什么");
        addButton("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        loadMessages();
        if (isGroup) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(chatId, null);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatId, null);
        }
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
        V2TIMManager.getMessageManager().sendMessage(message, isGroup ? null : chatId, isGroup ? chatId : null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        input.setText("");
                        loadMessages();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Toast.makeText(TUIBaseChatActivity.this, "发送失败: " + desc, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    private void loadMessages() {
        V2TIMValueCallback<List<V2TIMMessage>> show = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                clearList();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    V2TIMMessage message = messages.get(i);
                    String content = message.getTextElem() != null ? message.getTextElem().getText() : message.getCustomElem().getDescription();
                    addListItem((message.isSelf() ? "我" : message.getSender()) + ": " + content, null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                addLine("加载失败: " + desc);
            }
        };
        if (isGroup) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatId, HISTORY_COUNT, null, show);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatId, HISTORY_COUNT, null, show);
        }
    }
}
