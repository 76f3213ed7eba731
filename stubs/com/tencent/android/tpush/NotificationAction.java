// Stand-in for the notification action types of the Tencent TPNS push SDK (com.tencent.android.tpush).
package com.tencent.android.tpush;

/**
 * What the user did with a shown notification, as reported in XGPushClickedResult.
 */
public enum NotificationAction {
    clicked(0),
    delete(1);

    private final int type;

    NotificationAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
