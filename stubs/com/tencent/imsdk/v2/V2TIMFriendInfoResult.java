// Stand-in for the IM SDK v2 friend lookup result (com.tencent.imsdk.v2.V2TIMFriendInfoResult).
package com.tencent.imsdk.v2;

public class V2TIMFriendInfoResult {
    public static final int V2TIM_FRIEND_RELATION_TYPE_NONE = 0;
    public static final int V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST = 1;
    public static final int V2TIM_FRIEND_RELATION_TYPE_IN_OTHER_FRIEND_LIST = 2;
    public static final int V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY = 3;

    private final int resultCode;
    private final String resultInfo;
    private final int relation;
    private final V2TIMFriendInfo friendInfo;

    V2TIMFriendInfoResult(int resultCode, String resultInfo, int relation, V2TIMFriendInfo friendInfo) {
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
        this.relation = relation;
        this.friendInfo = friendInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public int getRelation() {
        return relation;
    }

    public V2TIMFriendInfo getFriendInfo() {
        return friendInfo;
    }
}
