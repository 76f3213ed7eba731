// Stand-in for the IM SDK v2 message manager (com.tencent.imsdk.v2.V2TIMMessageManager): keeps the messages
// sent on this machine in memory. A sent message counts as unread for its receivers until they mark
// the conversation read, which also marks a one-to-one message as read by its peer. Group messages reach the
// message listeners.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class V2TIMMessageManager {
    private final V2TIMManager manager;
    /** Every sent message, oldest first. */
    final List<V2TIMMessage> messages = new ArrayList<>();
    private final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<>();

    V2TIMMessageManager(V2TIMManager manager) {
        this.manager = manager;
    }

    /**
     * The screens open on this machine stand for the apps of a group's members: each listener is told of
     * every group message sent, as the members in the group are.
     */
    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        synchronized (manager) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        synchronized (manager) {
            listeners.remove(listener);
        }
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, String extension) {
        return new V2TIMMessage(manager.getLoginUser(), new V2TIMCustomElem(data, description, extension), null);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(manager.getLoginUser(), null, new V2TIMTextElem(text));
    }

    /**
     * Sends to receiver (one-to-one) or to groupID, exactly one of them set; the sender must be a member
     * of the group. Only the signed-in user is online here, so an onlineUserOnly message reaches no one.
     * Returns the message id, null when sending fails.
     */
    public String sendMessage(final V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        boolean toUser = receiver != null && !receiver.isEmpty();
        boolean toGroup = groupID != null && !groupID.isEmpty();
        if (message == null || toUser == toGroup) {
            manager.postError(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "give a message and either receiver or groupID");
            return null;
        }
        List<String> receivers = new ArrayList<>();
        String msgID = UUID.randomUUID().toString();
        synchronized (manager) {
            if (toGroup) {
                V2TIMManager.Group group = manager.groups.get(groupID);
                if (group == null) {
                    manager.postError(callback, V2TIMManager.ERR_SVR_GROUP_NOT_FOUND, "group not found");
                    return null;
                }
                if (!group.members.containsKey(user)) {
                    manager.postError(callback, V2TIMManager.ERR_SVR_GROUP_PERMISSION_DENY, "not a group member");
                    return null;
                }
                receivers.addAll(group.members.keySet());
                receivers.remove(user);
            } else {
                receivers.add(receiver);
            }
            message.setSent(msgID, toUser ? receiver : null, toGroup ? groupID : null);
            messages.add(message);
            if (!onlineUserOnly) {
                String conversationID = toGroup ? "group_" + groupID : "c2c_" + user;
                for (String to : receivers) {
                    V2TIMManager.getConversationManager().addUnread(to, conversationID, 1);
                }
            }
        }
        manager.postValue(callback, message);
        if (toGroup) {
            final List<V2TIMAdvancedMsgListener> told;
            synchronized (manager) {
                told = new ArrayList<>(listeners);
            }
            // Every listener gets the group message here, including the sender's own screens; the
            // SDK does not pass a message back through onRecvNewMessage to the device that sent
            // it.
            manager.post(new Runnable() {
                @Override
                public void run() {
                    for (V2TIMAdvancedMsgListener listener : told) {
                        listener.onRecvNewMessage(message);
                    }
                }
            });
        }
        return msgID;
    }

    /** The signed-in user has read the conversation with userID. */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (manager) {
            for (V2TIMMessage message : messages) {
                if (user.equals(message.getUserID()) && userID.equals(message.getSender())) {
                    message.setPeerRead();
                }
            }
            V2TIMManager.getConversationManager().clearUnread(user, "c2c_" + userID);
        }
        manager.postSuccess(callback);
    }

    /** The signed-in user has read the group's conversation. */
    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMManager.getConversationManager().clearUnread(user, "group_" + groupID);
        manager.postSuccess(callback);
    }

    /** Up to count messages between the signed-in user and userID sent before lastMsg (null: the latest), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(userID, null, count, lastMsg, callback);
    }

    /** Up to count messages of the group sent before lastMsg (null: the latest), newest first. */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(null, groupID, count, lastMsg, callback);
    }

    private void history(String userID, String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String user = manager.getLoginUser();
        if (user == null) {
            manager.postError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> result = new ArrayList<>();
        synchronized (manager) {
            int before = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            for (int i = before - 1; i >= 0 && result.size() < count; i--) {
                V2TIMMessage message = messages.get(i);
                if (groupID != null ? groupID.equals(message.getGroupID()) : userID.equals(peerOf(message, user))) {
                    result.add(message);
                }
            }
        }
        manager.postValue(callback, result);
    }

    /** The other user of a one-to-one message that user sent or received, else null. */
    static String peerOf(V2TIMMessage message, String user) {
        if (message.getGroupID() != null) {
            return null;
        }
        if (user.equals(message.getSender())) {
            return message.getUserID();
        }
        return user.equals(message.getUserID()) ? message.getSender() : null;
    }
}
