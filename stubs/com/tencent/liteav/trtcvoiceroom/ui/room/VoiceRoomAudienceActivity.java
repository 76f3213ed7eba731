// Stand-in for TUIKit voice room's audience screen (com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAudienceActivity):
// joins the room's IM group and quits it on leaving, and tells the app's server that the user entered
// or left the room, so that the server counts who is online.
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.mbasic.UserModelManager;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;

public class VoiceRoomAudienceActivity extends VoiceRoomBaseActivity {
    /** Already a member: the room is entered again. */
    private static final int ERR_ALREADY_MEMBER = 10013;

    public static void enterRoom(Context context, int roomId, String userId, int audioQuality) {
        Intent intent = new Intent(context, VoiceRoomAudienceActivity.class);
        intent.putExtra(VOICEROOM_ROOM_ID, roomId);
        intent.putExtra(VOICEROOM_USER_ID, userId);
        intent.putExtra(VOICEROOM_AUDIO_QUALITY, audioQuality);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Enters the room as audience when its group exists; otherwise tells the user it does not. */
    public static void doToChatRoom(final Context context, final String roomId) {
        VoiceRoomManager.getInstance().getGroupInfo(roomId, new VoiceRoomManager.GetGroupInfoCallback() {
            @Override
            public void onSuccess(V2TIMGroupInfoResult result) {
                if (result.getResultCode() == 0) {
                    enterRoom(context, Integer.parseInt(roomId), UserModelManager.getInstance().getUserModel().userId, 2);
                } else {
                    Toast.makeText(context, "当前房间不存在", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int currentType() {
        return 2;
    }

    @Override
    protected String roleName() {
        return "听众";
    }

    /** The server knows a room by its anchor, the owner of the room's group; set once entered. */
    private Long anchorId;

    private final DdResult.Callback serverAnswer = new DdResult.Callback() {
        @Override
        public void success(DdResult result) {
        }

        @Override
        public void failed(DdResult result) {
            addLine(result.getMsg());
        }
    };

    @Override
    protected void enterRoom(String groupId) {
        // Only the room's IM group is joined here; the TUIKit voice room also enters the TRTC room
        // as audience, which this stub never does, so no voice is heard.
        V2TIMManager.getInstance().joinGroup(groupId, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                enterChatroom();
            }

            @Override
            public void onError(int code, String desc) {
                if (code != ERR_ALREADY_MEMBER) {
                    addLine("进入房间失败: " + desc);
                } else {
                    enterChatroom();
                }
            }
        });
    }

    private void enterChatroom() {
        VoiceRoomManager.getInstance().getGroupInfo(getGroupId(), new VoiceRoomManager.GetGroupInfoCallback() {
            @Override
            public void onSuccess(V2TIMGroupInfoResult result) {
                if (result.getResultCode() == 0) {
                    anchorId = Long.valueOf(result.getGroupInfo().getOwner());
                    YzServiceImpl.getInstance().enterChatroom(VoiceRoomAudienceActivity.this,
                            UserHolder.getInstance().getUser().getToken(), anchorId, serverAnswer);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                addLine(msg);
            }
        });
    }

    @Override
    protected void leaveRoom(String groupId, V2TIMCallback callback) {
        if (anchorId != null) {
            YzServiceImpl.getInstance().exitChatroom(this, UserHolder.getInstance().getUser().getToken(), anchorId, serverAnswer);
        }
        V2TIMManager.getInstance().quitGroup(groupId, callback);
    }
}
