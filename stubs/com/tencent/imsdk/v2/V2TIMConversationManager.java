// Stand-in for the IM SDK v2 conversation manager (com.tencent.imsdk.v2.V2TIMConversationManager): holds
// each user's unread counts per conversation in memory and reports the signed-in user's total to the
// listeners whenever it changes.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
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
