// Stand-in for the configuration of the Tencent TPNS push SDK (com.tencent.android.tpush).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push options, kept in the app's preferences next to the device token.
 */
public class XGPushConfig {
    static final String PREFS = "tpush";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void enableDebug(Context context, boolean debug) {
        prefs(context).edit().putBoolean("debug", debug).apply();
    }

    /** Whether the phone maker's own push channel may be used besides this one. */
    public static void enableOtherPush(Context context, boolean enable) {
        prefs(context).edit().putBoolean("otherPush", enable).apply();
    }
}
