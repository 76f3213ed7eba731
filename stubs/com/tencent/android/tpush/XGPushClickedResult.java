// Stand-in for the clicked-notification result of the Tencent TPNS push SDK (com.tencent.android.tpush).
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * A notification the user opened or cleared; read from the push intent.
 */
public class XGPushClickedResult {
    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final int actionType;

    XGPushClickedResult(Intent intent) {
        msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0);
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
        actionType = intent.getIntExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, NotificationAction.clicked.getType());
    }

    /** One of the NotificationAction types. */
    public int getActionType() {
        return actionType;
    }

    /** The JSON the sender attached, or null. */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", actionType=" + actionType + "]";
    }
}
