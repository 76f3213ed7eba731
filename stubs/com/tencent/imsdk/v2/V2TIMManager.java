// Stand-in for the IM SDK v2 entry point (com.tencent.imsdk.v2.V2TIMManager): keeps the login, user
// profiles, friends and groups in memory on this machine and answers callbacks from that state on the
// main thread, as the SDK does.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_SVR_GROUP_PERMISSION_DENY = 10007;
    static final int ERR_SVR_GROUP_NOT_FOUND = 10010;
    static final int ERR_SVR_GROUP_ALLREADY_MEMBER = 10013;
    static final int ERR_SVR_GROUP_GROUPID_IN_USED = 10021;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final V2TIMConversationManager conversationManager = new V2TIMConversationManager(this);
    private final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager(this);
    private final V2TIMGroupManager groupManager = new V2TIMGroupManager(this);
    private final V2TIMMessageManager messageManager = new V2TIMMessageManager(this);

    private String loginUser;
    private int groupSeq;
    /** Profiles by user id; only fields that were set are non-null. */
    final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    /** Groups by group id, in creation order. */
    final Map<String, Group> groups = new LinkedHashMap<>();

    static class Group {
        final String groupID;
        final String groupType;
        final String groupName;
        String owner;
        /** Member id to name card, in join order. */
        final Map<String, String> members = new LinkedHashMap<>();

        Group(String groupID, String groupType, String groupName) {
            this.groupID = groupID;
            this.groupType = groupType;
            this.groupName = groupName;
        }
    }

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return INSTANCE.conversationManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return INSTANCE.friendshipManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return INSTANCE.groupManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return INSTANCE.messageManager;
    }

    /**
     * userSig is never checked here, and no SDK initialization is needed first; the SDK must be
     * initialized before login and sends userSig to its server, which rejects the login on a bad
     * one.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            postError(callback, ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        synchronized (this) {
            loginUser = userID;
            if (!profiles.containsKey(userID)) {
                profiles.put(userID, new V2TIMUserFullInfo(userID, null, null));
            }
        }
        postSuccess(callback);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = null;
        }
        postSuccess(callback);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    /**
     * Never returns V2TIM_STATUS_LOGINING here, because login completes at once; the SDK reports
     * that status while a login is still in progress.
     */
    public synchronized int getLoginStatus() {
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    /** Seconds since the epoch; this machine's clock is the server clock here. */
    public long getServerTime() {
        return System.currentTimeMillis() / 1000;
    }

    /** Unknown users are answered with a profile that holds only their id. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (userIDList == null || userIDList.isEmpty()) {
            postError(callback, ERR_INVALID_PARAMETERS, "userIDList is empty");
            return;
        }
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        synchronized (this) {
            if (loginUser == null) {
                postError(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String userID : userIDList) {
                result.add(copyProfile(userID));
            }
        }
        postValue(callback, result);
    }

    /** Sets the fields of the signed-in user's profile that are set in info; the others stay. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        synchronized (this) {
            if (loginUser == null) {
                postError(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMUserFullInfo profile = profiles.get(loginUser);
            if (info.getNickName() != null) {
                profile.setNickname(info.getNickName());
            }
            if (info.getFaceUrl() != null) {
                profile.setFaceUrl(info.getFaceUrl());
            }
        }
        postSuccess(callback);
    }

    /** Creates the group with the signed-in user as owner and first member; an empty groupID gets one made here. */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        synchronized (this) {
            if (loginUser == null) {
                postError(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (groupID == null || groupID.isEmpty()) {
                groupID = "@TGS#" + (++groupSeq);
            }
            if (groups.containsKey(groupID)) {
                postError(callback, ERR_SVR_GROUP_GROUPID_IN_USED, "group id is used");
                return;
            }
            Group group = new Group(groupID, groupType, groupName);
            group.owner = loginUser;
            group.members.put(loginUser, "");
            groups.put(groupID, group);
        }
        postValue(callback, groupID);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        synchronized (this) {
            if (loginUser == null) {
                postError(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group group = groups.get(groupID);
            if (group == null) {
                postError(callback, ERR_SVR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (group.members.containsKey(loginUser)) {
                postError(callback, ERR_SVR_GROUP_ALLREADY_MEMBER, "already group member");
                return;
            }
            group.members.put(loginUser, "");
        }
        postSuccess(callback);
    }

    /** The owner cannot quit; the owner dismisses the group instead. */
    public void quitGroup(String groupID, V2TIMCallback callback) {
        synchronized (this) {
            if (loginUser == null) {
                postError(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group group = groups.get(groupID);
            if (group == null) {
                postError(callback, ERR_SVR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (!group.members.containsKey(loginUser) || loginUser.equals(group.owner)) {
                postError(callback, ERR_SVR_GROUP_PERMISSION_DENY, "cannot quit group");
                return;
            }
            group.members.remove(loginUser);
        }
        postSuccess(callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        synchronized (this) {
            if (loginUser == null) {
                postError(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group group = groups.get(groupID);
            if (group == null) {
                postError(callback, ERR_SVR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (!loginUser.equals(group.owner)) {
                postError(callback, ERR_SVR_GROUP_PERMISSION_DENY, "only the owner can dismiss the group");
                return;
            }
            groups.remove(groupID);
        }
        postSuccess(callback);
    }

    /** A copy of the stored profile, so callers can change it without changing the stored one. */
    synchronized V2TIMUserFullInfo copyProfile(String userID) {
        V2TIMUserFullInfo profile = profiles.get(userID);
        if (profile == null) {
            return new V2TIMUserFullInfo(userID, null, null);
        }
        return new V2TIMUserFullInfo(userID, profile.getNickName(), profile.getFaceUrl());
    }

    void postSuccess(final V2TIMCallback callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    void postError(final V2TIMCallback callback, final int code, final String desc) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, desc);
                }
            });
        }
    }

    <T> void postValue(final V2TIMValueCallback<T> callback, final T value) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    <T> void postError(final V2TIMValueCallback<T> callback, final int code, final String desc) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, desc);
                }
            });
        }
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
