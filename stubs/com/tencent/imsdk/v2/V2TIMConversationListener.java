// Stand-in for the IM SDK v2 conversation listener (com.tencent.imsdk.v2.V2TIMConversationListener).
package com.tencent.imsdk.v2;

public abstract class V2TIMConversationListener {
    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
