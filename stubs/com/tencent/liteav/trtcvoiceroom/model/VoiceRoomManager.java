// Stand-in for TUIKit voice room's VoiceRoomManager (com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager):
// a voice room is the IM group whose id is the room id.
package com.tencent.liteav.trtcvoiceroom.model;

import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Collections;
import java.util.List;

public class VoiceRoomManager {
    private static final VoiceRoomManager INSTANCE = new VoiceRoomManager();

    public interface GetGroupInfoCallback {
        void onSuccess(V2TIMGroupInfoResult result);

        void onFailed(int code, String msg);
    }

    public static VoiceRoomManager getInstance() {
        return INSTANCE;
    }

    /** onSuccess carries result code 0 when the room's group exists. */
    public void getGroupInfo(String roomId, final GetGroupInfoCallback callback) {
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(roomId), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> results) {
                callback.onSuccess(results.get(0));
            }

            @Override
            public void onError(int code, String desc) {
                callback.onFailed(code, desc);
            }
        });
    }
}
