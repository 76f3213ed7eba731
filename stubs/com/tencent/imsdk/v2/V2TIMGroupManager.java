// Stand-in for the IM SDK v2 group manager (com.tencent.imsdk.v2.V2TIMGroupManager): works on the groups
// that V2TIMManager keeps in memory.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class V2TIMGroupManager {
    /** Members per page of getGroupMemberList. */
    static final int MEMBER_PAGE_SIZE = 100;

    private final V2TIMManager manager;

    V2TIMGroupManager(V2TIMManager manager) {
        this.manager = manager;
    }

    /** One result per id: code 0 for an existing group, 10010 for an unknown one. */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        if (manager.getLoginUser() == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (groupIDList == null || groupIDList.isEmpty()) {
            manager.postError(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "groupIDList is empty");
            return;
        }
        List<V2TIMGroupInfoResult> result = new ArrayList<>();
        synchronized (manager) {
            for (String groupID : groupIDList) {
                V2TIMManager.Group group = manager.groups.get(groupID);
                if (group != null) {
                    result.add(new V2TIMGroupInfoResult(0, "", infoOf(group)));
                } else {
                    result.add(new V2TIMGroupInfoResult(V2TIMManager.ERR_SVR_GROUP_NOT_FOUND, "group not found", null));
                }
            }
        }
        manager.postValue(callback, result);
    }

    /**
     * Members from position nextSeq on, at most MEMBER_PAGE_SIZE of them; the result's nextSeq is the
     * position of the next page, or 0 when this page holds the last member. Only the filter "all" is
     * known here.
     */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMGroupMemberFullInfo> page = new ArrayList<>();
        long next = 0;
        synchronized (manager) {
            V2TIMManager.Group group = manager.groups.get(groupID);
            if (group == null) {
                manager.postError(callback, V2TIMManager.ERR_SVR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            List<Map.Entry<String, String>> members = new ArrayList<>(group.members.entrySet());
            if (nextSeq >= 0 && nextSeq < members.size()) {
                int end = (int) Math.min(members.size(), nextSeq + MEMBER_PAGE_SIZE);
                for (Map.Entry<String, String> member : members.subList((int) nextSeq, end)) {
                    V2TIMUserFullInfo profile = manager.copyProfile(member.getKey());
                    page.add(new V2TIMGroupMemberFullInfo(member.getKey(), profile.getNickName(), profile.getFaceUrl(),
                            V2TIMManager.getFriendshipManager().remarkOf(user, member.getKey()), member.getValue()));
                }
                next = end < members.size() ? end : 0;
            }
        }
        manager.postValue(callback, new V2TIMGroupMemberInfoResult(next, page));
    }

    /** Only the owner may hand the group over, and only to a member. */
    public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (manager) {
            V2TIMManager.Group group = manager.groups.get(groupID);
            if (group == null) {
                manager.postError(callback, V2TIMManager.ERR_SVR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (!user.equals(group.owner)) {
                manager.postError(callback, V2TIMManager.ERR_SVR_GROUP_PERMISSION_DENY, "only the owner can transfer the group");
                return;
            }
            if (!group.members.containsKey(userID)) {
                manager.postError(callback, V2TIMManager.ERR_SVR_GROUP_PERMISSION_DENY, "new owner is not a member");
                return;
            }
            group.owner = userID;
        }
        manager.postSuccess(callback);
    }

    /** A member adds the users to the group at once, as a work group allows; each result is 1 (added). */
    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMGroupMemberOperationResult> result = new ArrayList<>();
        synchronized (manager) {
            V2TIMManager.Group group = manager.groups.get(groupID);
            if (group == null) {
                manager.postError(callback, V2TIMManager.ERR_SVR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (!group.members.containsKey(user)) {
                manager.postError(callback, V2TIMManager.ERR_SVR_GROUP_PERMISSION_DENY, "not a group member");
                return;
            }
            for (String userID : userList) {
                if (!group.members.containsKey(userID)) {
                    group.members.put(userID, "");
                }
                result.add(new V2TIMGroupMemberOperationResult(userID, V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC));
            }
        }
        manager.postValue(callback, result);
    }

    /** The groups the signed-in user is a member of. */
    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMGroupInfo> result = new ArrayList<>();
        synchronized (manager) {
            for (V2TIMManager.Group group : manager.groups.values()) {
                if (group.members.containsKey(user)) {
                    result.add(infoOf(group));
                }
            }
        }
        manager.postValue(callback, result);
    }

    private static V2TIMGroupInfo infoOf(V2TIMManager.Group group) {
        return new V2TIMGroupInfo(group.groupID, group.groupName, group.owner, group.members.size());
    }
}
