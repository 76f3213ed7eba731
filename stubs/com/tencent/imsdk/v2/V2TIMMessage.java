// Stand-in for the IM SDK v2 message (com.tencent.imsdk.v2.V2TIMMessage); only text and custom messages exist here.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    private final String sender;
    private final V2TIMCustomElem customElem;
    private final V2TIMTextElem textElem;
    private String msgID;
    private String userID;
    private String groupID;
    private boolean peerRead;

    V2TIMMessage(String sender, V2TIMCustomElem customElem, V2TIMTextElem textElem) {
        this.sender = sender;
        this.customElem = customElem;
        this.textElem = textElem;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    /** The receiver of a one-to-one message, null for a group message. */
    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    /** Null unless this is a text message. */
    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    /** True when the signed-in user sent this message. */
    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser());
    }

    /** True once the receiver of a one-to-one message has read it. */
    public boolean isPeerRead() {
        synchronized (V2TIMManager.getInstance()) {
            return peerRead;
        }
    }

    void setSent(String msgID, String userID, String groupID) {
        this.msgID = msgID;
        this.userID = userID;
        this.groupID = groupID;
    }

    void setPeerRead() {
        peerRead = true;
    }
}
