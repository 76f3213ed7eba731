// Stand-in for the IM SDK v2 conversation (com.tencent.imsdk.v2.V2TIMConversation): a one-to-one or group
// conversation of the signed-in user, as V2TIMConversationManager lists it.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final int type;
    private final String userID;
    private final String groupID;
    private final String showName;
    private final int unreadCount;

    V2TIMConversation(int type, String userID, String groupID, String showName, int unreadCount) {
        this.type = type;
        this.userID = userID;
        this.groupID = groupID;
        this.showName = showName;
        this.unreadCount = unreadCount;
    }

    public int getType() {
        return type;
    }

    /** The other user of a one-to-one conversation, null for a group one. */
    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** The friend remark, nickname or id of the other user; the name or id of the group. */
    public String getShowName() {
        return showName;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
