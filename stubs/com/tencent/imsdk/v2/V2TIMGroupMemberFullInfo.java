// Stand-in for the IM SDK v2 group member entry (com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo).
package com.tencent.imsdk.v2;

/**
 * Only these five fields exist here; the SDK's member entry also carries role and join time.
 */
public class V2TIMGroupMemberFullInfo {
    private final String userID;
    private final String nickName;
    private final String faceUrl;
    private final String friendRemark;
    private final String nameCard;

    V2TIMGroupMemberFullInfo(String userID, String nickName, String faceUrl, String friendRemark, String nameCard) {
        this.userID = userID;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.friendRemark = friendRemark;
        this.nameCard = nameCard;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getNameCard() {
        return nameCard;
    }
}
