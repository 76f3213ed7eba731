// Stand-in for TUIKit room's core (com.tencent.liteav.tuiroom.model.TUIRoomCore): a meeting is the IM group
// with the room id; the room in use is kept here.
package com.tencent.liteav.tuiroom.model;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

public class TUIRoomCore {
    /** Already a member: the meeting is entered again. */
    private static final int ERR_ALREADY_MEMBER = 10013;

    private static final TUIRoomCore INSTANCE = new TUIRoomCore();

    private TUIRoomCoreDef.RoomInfo roomInfo = new TUIRoomCoreDef.RoomInfo();

    public static TUIRoomCore getInstance(Context context) {
        // This stub ignores the context and always returns one instance that exists from class
        // load; TUIKit's own getInstance builds its core from the given context on first use.
        return INSTANCE;
    }

    public synchronized TUIRoomCoreDef.RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /** Opens the meeting with the signed-in user as its owner. */
    public void createRoom(final String roomId, final V2TIMCallback callback) {
        V2TIMManager.getInstance().createGroup("Meeting", roomId, roomId, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupID) {
                setRoom(roomId, V2TIMManager.getInstance().getLoginUser());
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    public void enterRoom(final String roomId, final V2TIMCallback callback) {
        V2TIMManager.getInstance().joinGroup(roomId, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                setRoom(roomId, null);
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (code == ERR_ALREADY_MEMBER) {
                    onSuccess();
                } else {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /** The owner closes the meeting, anyone else leaves it. */
    public void leaveRoom(V2TIMCallback callback) {
        TUIRoomCoreDef.RoomInfo room = getRoomInfo();
        setRoom(null, null);
        if (room.roomId == null) {
            callback.onSuccess();
        } else if (room.ownerId != null && room.ownerId.equals(V2TIMManager.getInstance().getLoginUser())) {
            V2TIMManager.getInstance().dismissGroup(room.roomId, callback);
        } else {
            V2TIMManager.getInstance().quitGroup(room.roomId, callback);
        }
    }

    private synchronized void setRoom(String roomId, String ownerId) {
        roomInfo = new TUIRoomCoreDef.RoomInfo();
        roomInfo.roomId = roomId;
        roomInfo.ownerId = ownerId;
    }
}
