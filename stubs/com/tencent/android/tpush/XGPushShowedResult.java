// Stand-in for the shown-notification result of the Tencent TPNS push SDK (com.tencent.android.tpush).
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * A notification that was shown to the user; read from the push intent.
 */
public class XGPushShowedResult {
    private final long msgId;
    private final String title;
    private final String content;
    private final int notificationActionType;
    private final String activity;
    private final int pushChannel;

    XGPushShowedResult(Intent intent) {
        msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0);
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        notificationActionType = intent.getIntExtra(XGPushBaseReceiver.EXTRA_NOTIFICATION_ACTION_TYPE, 0);
        activity = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
        pushChannel = intent.getIntExtra(XGPushBaseReceiver.EXTRA_PUSH_CHANNEL, 0);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    public int getPushChannel() {
        return pushChannel;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", notificationActionType=" + notificationActionType + ", activity=" + activity + "]";
    }
}
