// Stand-in for the IM SDK v2 friendship manager (com.tencent.imsdk.v2.V2TIMFriendshipManager): friends
// are kept in memory per user; a request makes both users friends at once, as for accounts that
// allow anyone to add them.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMFriendshipManager {
    static final int ERR_SVR_FRIENDSHIP_ALREADY_FRIENDS = 30001;
    static final int ERR_SVR_FRIENDSHIP_ADD_FRIEND_DENY = 30525;

    private final V2TIMManager manager;
    private final List<V2TIMFriendshipListener> listeners = new ArrayList<>();
    /** User id to (friend id to remark), in the order the friends were added. */
    private final Map<String, Map<String, String>> friends = new HashMap<>();

    V2TIMFriendshipManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public void addFriendListener(V2TIMFriendshipListener listener) {
        synchronized (manager) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeFriendListener(V2TIMFriendshipListener listener) {
        synchronized (manager) {
            listeners.remove(listener);
        }
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMFriendInfo> result = new ArrayList<>();
        synchronized (manager) {
            for (Map.Entry<String, String> friend : friendsOf(user).entrySet()) {
                result.add(new V2TIMFriendInfo(friend.getKey(), friend.getValue(), manager.copyProfile(friend.getKey())));
            }
        }
        manager.postValue(callback, result);
    }

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (userIDList == null || userIDList.isEmpty()) {
            manager.postError(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "userIDList is empty");
            return;
        }
        List<V2TIMFriendInfoResult> result = new ArrayList<>();
        synchronized (manager) {
            for (String userID : userIDList) {
                boolean inMine = friendsOf(user).containsKey(userID);
                boolean inTheirs = friendsOf(userID).containsKey(user);
                int relation = inMine && inTheirs ? V2TIMFriendInfoResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY
                        : inMine ? V2TIMFriendInfoResult.V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST
                        : inTheirs ? V2TIMFriendInfoResult.V2TIM_FRIEND_RELATION_TYPE_IN_OTHER_FRIEND_LIST
                        : V2TIMFriendInfoResult.V2TIM_FRIEND_RELATION_TYPE_NONE;
                V2TIMFriendInfo info = new V2TIMFriendInfo(userID, inMine ? friendsOf(user).get(userID) : null,
                        manager.copyProfile(userID));
                result.add(new V2TIMFriendInfoResult(0, "", relation, info));
            }
        }
        manager.postValue(callback, result);
    }

    /**
     * Result code 0 when the user is added, 30001 with "Err_SNS_FriendAdd_Friend_Exist" when the user
     * already is a friend, 30525 when adding oneself.
     */
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        final String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        final String userID = application.getUserID();
        if (userID == null || userID.isEmpty()) {
            manager.postError(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        final List<V2TIMFriendshipListener> targets;
        synchronized (manager) {
            if (userID.equals(user)) {
                manager.postValue(callback, new V2TIMFriendOperationResult(userID, ERR_SVR_FRIENDSHIP_ADD_FRIEND_DENY, "Err_SNS_FriendAdd_Self"));
                return;
            }
            if (friendsOf(user).containsKey(userID)) {
                manager.postValue(callback, new V2TIMFriendOperationResult(userID, ERR_SVR_FRIENDSHIP_ALREADY_FRIENDS, "Err_SNS_FriendAdd_Friend_Exist"));
                return;
            }
            friendsOf(user).put(userID, application.getFriendRemark());
            if (!friendsOf(userID).containsKey(user)) {
                friendsOf(userID).put(user, null);
            }
            targets = new ArrayList<>(listeners);
        }
        manager.postValue(callback, new V2TIMFriendOperationResult(userID, 0, "OK"));
        final List<V2TIMFriendInfo> added = Collections.singletonList(
                new V2TIMFriendInfo(userID, application.getFriendRemark(), manager.copyProfile(userID)));
        manager.post(new Runnable() {
            @Override
            public void run() {
                for (V2TIMFriendshipListener listener : targets) {
                    listener.onFriendListAdded(added);
                }
            }
        });
    }

    /** The friend remark the given user set for friendID, or null. */
    String remarkOf(String user, String friendID) {
        synchronized (manager) {
            return user == null ? null : friendsOf(user).get(friendID);
        }
    }

    private Map<String, String> friendsOf(String user) {
        Map<String, String> list = friends.get(user);
        if (list == null) {
            list = new LinkedHashMap<>();
            friends.put(user, list);
        }
        return list;
    }
}
