// Stand-in for the IM SDK v2 group profile (com.tencent.imsdk.v2.V2TIMGroupInfo).
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    private final String groupID;
    private final String groupName;
    private final String owner;
    private final int memberCount;

    V2TIMGroupInfo(String groupID, String groupName, String owner, int memberCount) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.owner = owner;
        this.memberCount = memberCount;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
