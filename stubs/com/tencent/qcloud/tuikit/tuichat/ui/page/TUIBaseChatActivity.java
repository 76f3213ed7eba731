// Stand-in for TUIKit tuichat's chat page (com.tencent.qcloud.tuikit.tuichat.ui.page.TUIBaseChatActivity): the
// conversation given by the extras "chatId", "chatName" and "chatType", its messages oldest first by sender
// nickname (custom ones in the app's message holders), a box that sends a text message, a gift box and, one-to-one,
// voice and video call and report actions and the peer's name opening the profile; in a group its QR code and, for
// the owner, handing the group on; a long press on a message shown as text offers copying it. The app opens its
// screens for these on the page's broadcasts. Opening the page marks the conversation read.
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.diandian.union.im.bean.CallModel;
import com.daldania.app.diandian.union.im.utils.TUIUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageViewHolderFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Both one-to-one and group chats run through this one concrete page, which reloads the latest
 * messages as a whole; TUIKit's chat page is abstract and is used through its one-to-one and group
 * subclasses.
 */
public class TUIBaseChatActivity extends BaseLightActivity {
    private static final int HISTORY_COUNT = 100;
    /** Seconds a call invitation waits for an answer. */
    private static final int CALL_TIMEOUT = 30;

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
        if (!isGroup) {
            addButton("语音通话", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(CallModel.CALL_TYPE_AUDIO);
                }
            });
            addButton("视频通话", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(CallModel.CALL_TYPE_VIDEO);
                }
            });
            addButton("举报", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendBroadcast(new Intent("DD_RECEIVER_REPORT").putExtra("targetUserid", Long.valueOf(chatId)).putExtra("reportType", 1));
                }
            });
            titleView.setOnClickListener(broadcast(new Intent("DD_RECEIVER_FRIEND_PROFILE").putExtra("chatId", chatId)));
        } else {
            V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(chatId), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfoResult> results) {
                    V2TIMGroupInfo info = results.get(0).getGroupInfo();
                    addButton("群二维码", broadcast(new Intent("DD_RECEIVER_TO_GROUP_CODE").putExtra("roomId", chatId).putExtra("preset", info.getGroupName())));
                    if (TextUtils.equals(info.getOwner(), V2TIMManager.getInstance().getLoginUser())) {
                        addButton("转让群主", broadcast(new Intent("DD_RECEIVER_TOIM_GROUPUSER").putExtra("groupId", chatId).putExtra("actionType", 1)));
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    addLine("加载失败: " + desc);
                }
            });
        }
        addGiftButton(TypeEnum.GiftType.CHAT.getIndex(), isGroup ? chatId : null, isGroup ? null : chatId,
                V2TIMManager.getInstance().getLoginUser(), new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage sent) {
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
        loadMessages();
        if (isGroup) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(chatId, null);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatId, null);
        }
    }

    /** Sends intent, the broadcast on which the app opens its screen. */
    private View.OnClickListener broadcast(final Intent intent) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(intent);
            }
        };
    }

    /**
     * Opens the caller's screen for the other user and invites the callee with a message holding the call;
     * on this machine the callee's app gets the invitation at once and opens its screen as called side.
     */
    private void call(int callType) {
        Intent intent = new Intent(this, callType == CallModel.CALL_TYPE_VIDEO ? TRTCVideoCallActivity.class : TRTCAudioCallActivity.class);
        intent.putExtra("role", TUICalling.Role.CALL);
        intent.putExtra("userIDs", new String[]{chatId});
        intent.putExtra("isFromGroup", false);
        startActivity(intent);
        CallModel model = new CallModel();
        model.callType = callType;
        model.timeout = CALL_TIMEOUT;
        model.invitedList = Collections.singletonList(chatId);
        final String data = new Gson().toJson(model);
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(StandardCharsets.UTF_8),
                callType == CallModel.CALL_TYPE_VIDEO ? "[视频通话]" : "[语音通话]", null);
        V2TIMManager.getMessageManager().sendMessage(message, chatId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        TUIUtils.startCall(sent.getSender(), data);
                        loadMessages();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Toast.makeText(TUIBaseChatActivity.this, "呼叫失败: " + desc, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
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

    /** Oldest first, each by its sender's nickname (infos in the order of messages); custom messages in their holder. */
    private void showMessages(List<V2TIMMessage> messages, List<V2TIMUserFullInfo> infos) {
        clearList();
        for (int i = messages.size() - 1; i >= 0; i--) {
            V2TIMMessage message = messages.get(i);
            String name = message.isSelf() ? "我" : TextUtils.isEmpty(infos.get(i).getNickName()) ? message.getSender() : infos.get(i).getNickName();
            MessageContentHolder holder = message.getCustomElem() == null ? null
                    : MessageViewHolderFactory.getInstance(listLayout, new TUIMessageBean(message), i);
            if (holder == null) {
                String content = message.getTextElem() != null ? message.getTextElem().getText() : message.getCustomElem().getDescription();
                addListItem(name + ": " + content, null).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new AlertDialog.Builder(TUIBaseChatActivity.this).setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendBroadcast(new Intent("DD_RECEIVER_TO_MSG_COPY").putExtra("content", content));
                            }
                        }).show();
                        return true;
                    }
                });
            } else {
                addListItem(name + ":", null);
                listLayout.addView(holder.itemView);
            }
        }
    }

    /**
     * Loads one batch of at most 100 messages and redraws the whole list on every load and after
     * every send. There is no loading of older messages on scroll, as TUIKit's chat page has.
     */
    private void loadMessages() {
        V2TIMValueCallback<List<V2TIMMessage>> show = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(final List<V2TIMMessage> messages) {
                List<String> senders = new ArrayList<>();
                for (V2TIMMessage message : messages) {
                    senders.add(message.getSender());
                }
                if (!senders.isEmpty()) {
                    V2TIMManager.getInstance().getUsersInfo(senders, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                        @Override
                        public void onSuccess(List<V2TIMUserFullInfo> infos) {
                            showMessages(messages, infos);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            addLine("加载失败: " + desc);
                        }
                    });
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
