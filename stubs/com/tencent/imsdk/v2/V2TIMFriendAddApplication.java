// Stand-in for the IM SDK v2 friend request (com.tencent.imsdk.v2.V2TIMFriendAddApplication).
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    private final String userID;
    private String addWording;
    private String addSource;
    private String friendGroup;
    private String friendRemark;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }

    public void setFriendGroup(String friendGroup) {
        this.friendGroup = friendGroup;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    String getFriendRemark() {
        return friendRemark;
    }
}
