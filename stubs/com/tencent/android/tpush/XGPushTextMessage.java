// Stand-in for the pass-through message of the Tencent TPNS push SDK (com.tencent.android.tpush).
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * A push delivered to the app without a notification; read from the push intent.
 */
public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(Intent intent) {
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    /** The JSON the sender attached, or null. */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
