// Stand-in for TUIKit room's definitions (com.tencent.liteav.tuiroom.model.TUIRoomCoreDef).
package com.tencent.liteav.tuiroom.model;

public class TUIRoomCoreDef {

    public static class RoomInfo {
        /** The IM group of the meeting, "Room_" and the meeting number. */
        public String roomId;
        public String ownerId;
    }
}
