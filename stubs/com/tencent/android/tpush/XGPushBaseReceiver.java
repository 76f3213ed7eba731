// Stand-in for the push receiver base class of the Tencent TPNS push SDK (com.tencent.android.tpush).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns a push intent (ACTION_PUSH, its kind in EXTRA_TYPE) into the matching callback. The app
 * registers its subclass for ACTION_PUSH; XGPushManager sends its own results the same way.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH = "com.tencent.android.tpush.action.PUSH";

    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_SHOWED = "showed";
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_UNREGISTER = "unregister";
    public static final String TYPE_SET_TAG = "setTag";
    public static final String TYPE_DELETE_TAG = "deleteTag";
    public static final String TYPE_QUERY_TAGS = "queryTags";
    public static final String TYPE_SET_ACCOUNT = "setAccount";
    public static final String TYPE_DELETE_ACCOUNT = "deleteAccount";
    public static final String TYPE_SET_ATTRIBUTE = "setAttribute";
    public static final String TYPE_DELETE_ATTRIBUTE = "deleteAttribute";

    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";
    public static final String EXTRA_ACTIVITY = "activity";
    public static final String EXTRA_NOTIFICATION_ACTION_TYPE = "notificationActionType";
    public static final String EXTRA_PUSH_CHANNEL = "pushChannel";
    public static final String EXTRA_ACTION_TYPE = "actionType";
    public static final String EXTRA_TOKEN = "token";
    // The tag, account or attribute key an operation was about.
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_RULE_ID = "ruleId";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_PUSH.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String name = intent.getStringExtra(EXTRA_NAME);
        if (TYPE_TEXT.equals(type)) {
            onTextMessage(context, new XGPushTextMessage(intent));
        } else if (TYPE_SHOWED.equals(type)) {
            onNotificationShowedResult(context, new XGPushShowedResult(intent));
        } else if (TYPE_CLICKED.equals(type)) {
            onNotificationClickedResult(context, new XGPushClickedResult(intent));
        } else if (TYPE_REGISTER.equals(type)) {
            onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
        } else if (TYPE_UNREGISTER.equals(type)) {
            onUnregisterResult(context, errorCode);
        } else if (TYPE_SET_TAG.equals(type)) {
            onSetTagResult(context, errorCode, name);
        } else if (TYPE_DELETE_TAG.equals(type)) {
            onDeleteTagResult(context, errorCode, name);
        } else if (TYPE_QUERY_TAGS.equals(type)) {
            onQueryTagsResult(context, errorCode, intent.getStringExtra(EXTRA_TAGS), intent.getStringExtra(EXTRA_RULE_ID));
        } else if (TYPE_SET_ACCOUNT.equals(type)) {
            onSetAccountResult(context, errorCode, name);
        } else if (TYPE_DELETE_ACCOUNT.equals(type)) {
            onDeleteAccountResult(context, errorCode, name);
        } else if (TYPE_SET_ATTRIBUTE.equals(type)) {
            onSetAttributeResult(context, errorCode, name);
        } else if (TYPE_DELETE_ATTRIBUTE.equals(type)) {
            onDeleteAttributeResult(context, errorCode, name);
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String tags, String ruleId);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int code, String attributeKey);

    public abstract void onDeleteAttributeResult(Context context, int code, String attributeKey);
}
