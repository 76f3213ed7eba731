/*
 * Turns the intent that opened the app from an offline push into an OfflineMessageBean.
 * parseOfflineMessage reads the "ext" extra and parses it with Gson into the container.
 * offlineMessageBeanValidCheck then keeps only version-1 messages whose action is chat or call.
 * Every failure path returns null, so callers need only a null check.
 */
package com.daldania.app.diandian.union.im.thirdpush;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.daldania.app.diandian.union.im.bean.OfflineMessageBean;
import com.daldania.app.diandian.union.im.bean.OfflineMessageContainerBean;
import com.google.gson.Gson;

/**
 * 解析点开离线推送时带来的消息：推送的 "ext" 字段是 {"entity": OfflineMessageBean} 的 JSON
 */
public class OfflineMessageDispatcher {
    private static final String TAG = OfflineMessageDispatcher.class.getSimpleName();

    /**
     * The message the intent was opened for, or null when it carries none, or one of another
     * version or with an unknown action.
     */
    public static OfflineMessageBean parseOfflineMessage(Intent intent) {
        if (intent == null) {
            return null;
        }
        String ext = intent.getStringExtra("ext");
        // An intent without this extra was not opened from such a push.
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        OfflineMessageContainerBean bean = null;
        try {
            // Malformed JSON is logged, and bean stays null, so it is treated like a missing
            // message.
            bean = new Gson().fromJson(ext, OfflineMessageContainerBean.class);
        } catch (Exception e) {
            Log.w(TAG, "parseOfflineMessage: " + e);
        }
        if (bean == null) {
            return null;
        }
        return offlineMessageBeanValidCheck(bean.entity);
    }

    private static OfflineMessageBean offlineMessageBeanValidCheck(OfflineMessageBean bean) {
        if (bean == null) {
            return null;
        }
        // For example, version 1 with action 2 passes, while version 2, or action 3, returns null.
        if (bean.version != OfflineMessageBean.DEFAULT_VERSION
                || (bean.action != OfflineMessageBean.REDIRECT_ACTION_CHAT && bean.action != OfflineMessageBean.REDIRECT_ACTION_CALL)) {
            Log.w(TAG, "unknown version or action: " + bean.version + ", " + bean.action);
            return null;
        }
        return bean;
    }
}
