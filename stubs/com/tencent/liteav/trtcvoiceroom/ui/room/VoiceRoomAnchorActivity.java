// Stand-in for TUIKit voice room's anchor screen (com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAnchorActivity):
// opens the room as the owner of its IM group and closes the group on leaving.
package com.tencent.liteav.trtcvoiceroom.ui.room;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

public class VoiceRoomAnchorActivity extends VoiceRoomBaseActivity {

    @Override
    protected int currentType() {
        return 1;
    }

    @Override
    protected String roleName() {
        return "主播";
    }

    @Override
    protected void enterRoom(String groupId) {
        // Only the room's IM group is created here, and a successful create does nothing more; the
        // TUIKit voice room also enters the TRTC room once the group exists, which this stub never
        // does, so no voice is carried.
        V2TIMManager.getInstance().createGroup("AVChatRoom", groupId, mRoomName, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupID) {
            }

            @Override
            public void onError(int code, String desc) {
                addLine("创建房间失败: " + desc);
            }
        });
    }

    @Override
    protected void leaveRoom(String groupId, V2TIMCallback callback) {
        V2TIMManager.getInstance().dismissGroup(groupId, callback);
    }
}
