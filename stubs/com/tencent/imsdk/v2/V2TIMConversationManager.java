// Stand-in for the IM SDK v2 conversation manager (com.tencent.imsdk.v2.V2TIMConversationManager): holds
// each user's unread counts per conversation in memory and reports the signed-in user's total to the
// listeners whenever it changes; lists the conversations from the sent messages and the joined groups.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {
    private final V2TIMManager manager;
    private final List<V2TIMConversationListener> listeners = new ArrayList<>();
    /** User id to (conversation id to unread count). */
    private final Map<String, Map<String, Long>> unread = new HashMap<>();

    V2TIMConversationManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        synchronized (manager) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        synchronized (manager) {
            listeners.remove(listener);
        }
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        manager.postValue(callback, total(user));
    }

    /**
     * The signed-in user's conversations from position nextSeq on, at most count of them: the one with
     * the latest message first, then joined groups without messages. Live rooms (AVChatRoom) have none.
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> page;
        synchronized (manager) {
            Map<String, V2TIMConversation> found = new LinkedHashMap<>();
            List<V2TIMMessage> messages = V2TIMManager.getMessageManager().messages;
            for (int i = messages.size() - 1; i >= 0; i--) {
                addConversation(found, user, V2TIMMessageManager.peerOf(messages.get(i), user), messages.get(i).getGroupID());
            }
            for (String groupID : manager.groups.keySet()) {
                addConversation(found, user, null, groupID);
            }
            List<V2TIMConversation> all = new ArrayList<>(found.values());
            page = new ArrayList<>(all.subList((int) Math.min(nextSeq, all.size()), (int) Math.min(nextSeq + count, all.size())));
        }
        manager.postValue(callback, new V2TIMConversationResult(page));
    }

    /** Adds user's conversation with userID or in groupID unless it is there already or user is not in it. */
    private void addConversation(Map<String, V2TIMConversation> found, String user, String userID, String groupID) {
        String conversationID = userID != null ? "c2c_" + userID : "group_" + groupID;
        if (found.containsKey(conversationID) || (userID == null && groupID == null)) {
            return;
        }
        String showName;
        if (userID != null) {
            String remark = V2TIMManager.getFriendshipManager().remarkOf(user, userID);
            String nickName = manager.copyProfile(userID).getNickName();
            showName = remark != null && !remark.isEmpty() ? remark : nickName != null && !nickName.isEmpty() ? nickName : userID;
        } else {
            V2TIMManager.Group group = manager.groups.get(groupID);
            if (group == null || !group.members.containsKey(user) || "AVChatRoom".equals(group.groupType)) {
                return;
            }
            showName = group.groupName != null && !group.groupName.isEmpty() ? group.groupName : groupID;
        }
        Map<String, Long> counts = unread.get(user);
        Long count = counts == null ? null : counts.get(conversationID);
        found.put(conversationID, new V2TIMConversation(userID != null ? V2TIMConversation.V2TIM_C2C : V2TIMConversation.V2TIM_GROUP,
                userID, groupID, showName, count == null ? 0 : count.intValue()));
    }

    void addUnread(String user, String conversationID, long count) {
        synchronized (manager) {
            Map<String, Long> counts = unread.get(user);
            if (counts == null) {
                counts = new HashMap<>();
                unread.put(user, counts);
            }
            Long old = counts.get(conversationID);
            counts.put(conversationID, (old == null ? 0 : old) + count);
            notifyTotal(user);
        }
    }

    void clearUnread(String user, String conversationID) {
        synchronized (manager) {
            Map<String, Long> counts = unread.get(user);
            if (counts != null && counts.remove(conversationID) != null) {
                notifyTotal(user);
            }
        }
    }

    /** Tells the listeners the new total when user is the signed-in user. */
    private void notifyTotal(String user) {
        if (!user.equals(manager.getLoginUser())) {
            return;
        }
        final long total = total(user);
        final List<V2TIMConversationListener> targets = new ArrayList<>(listeners);
        manager.post(new Runnable() {
            @Override
            public void run() {
                for (V2TIMConversationListener listener : targets) {
                    listener.onTotalUnreadMessageCountChanged(total);
                }
            }
        });
    }

    private long total(String user) {
        synchronized (manager) {
            long total = 0;
            Map<String, Long> counts = unread.get(user);
            if (counts != null) {
                for (Long count : counts.values()) {
                    total += count;
                }
            }
            return total;
        }
    }
}
