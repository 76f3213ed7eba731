/*
 * Thin wrappers over V2TIMManager calls that report only through printed errors or toasts, not to
 * the caller. The invitation path serialises one CustomHelloMessage with Gson and sends a custom
 * message carrying those bytes to each chosen user or group.
 */
package com.daldania.app.diandian.common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomHelloMessage;
import com.daldania.app.common.common.pojo.DdResources;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Chat service actions of the app: updating the signed-in user's chat profile, joining a group and
 * sending room invitations to the chosen conversations.
 */
public class DdImUtil {

    private static final DdImUtil instance = new DdImUtil();

    public static DdImUtil getInstance() {
        return instance;
    }

    /**
     * 更新聊天资料：只改 info 中已设置的昵称/头像。
     */
    public void updateInfo(Context context, V2TIMUserFullInfo info) {
        // No result reaches the caller; errors are only printed.
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                System.out.println("IM setSelfInfo failed " + code + " " + desc);
            }
        });
    }

    /**
     * 加入群组（扫码/邀请链接进入）。
     */
    public void joinGroup(String groupId) {
        // Joins with an empty request message and shows the outcome as a toast.
        V2TIMManager.getInstance().joinGroup(groupId, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.toastShortMessage("已加入群组");
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("加入群组失败: " + desc);
            }
        });
    }

    /**
     * 发送房间邀请：conversationMap 为会话id到是否群组，每个会话收到一条房间消息，
     * 内容为 roomId@@roomType 与预约信息，点击即加入。
     */
    public void toInvitationRoomResult(HashMap conversationMap, String roomId, int roomType, String preset) {
        if (conversationMap == null) {
            return;
        }
        // Built and serialised once, so every conversation gets the same bytes.
        CustomHelloMessage body = new CustomHelloMessage();
        body.businessID = "room";
        // For example, roomId "8801" and roomType 2 give "8801@@2".
        body.item = roomId + "@@" + roomType;
        body.preset = preset;
        byte[] data = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        // Label for the description text: meeting room, voice room, or group chat for any other
        // type.
        String kind = roomType == DdResources.DD_ROOM_TYPE_MEETING ? "会议室" : roomType == DdResources.DD_ROOM_TYPE_VCHAT ? "语音房" : "群聊";
        String description = "邀请你加入" + kind + "[" + roomId + "]";
        for (Object o : conversationMap.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String id = String.valueOf(entry.getKey());
            // Only Boolean.TRUE marks a group; null or any other value sends a one-to-one message.
            boolean isGroup = Boolean.TRUE.equals(entry.getValue());
            // A fresh message for each conversation, each carrying the same data and description.
            V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(data, description, null);
            // One-to-one messages pass the id as receiver and group messages pass it as groupID.
            // false means the message is not limited to online users, and null sends no offline
            // push info.
            V2TIMManager.getMessageManager().sendMessage(message, isGroup ? null : id, isGroup ? id : null,
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                        }

                        @Override
                        public void onError(int code, String desc) {
                            // Failures are printed per conversation and do not stop the loop.
                            System.out.println("IM invitation failed " + code + " " + desc);
                        }
                    });
        }
    }
}
