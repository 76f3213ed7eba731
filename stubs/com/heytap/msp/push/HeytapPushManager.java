// Stand-in for the push manager of the OPPO (HeyTap) push SDK (com.heytap.msp.push).
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

/**
 * Push is supported on the brands that ship the OPPO push service. Registering gives the device
 * a register id, made here once and kept in the preferences.
 */
public class HeytapPushManager {
    private static final String[] BRANDS = {"oppo", "realme", "oneplus"};
    private static Context appContext;
    private static boolean debug;

    public static boolean isSupportPush() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String brand : BRANDS) {
            if (maker.equals(brand)) {
                return true;
            }
        }
        return false;
    }

    public static void init(Context context, boolean needLog) {
        appContext = context.getApplicationContext();
        // needLog is only stored and never read here, so no logging is switched on as the OPPO SDK
        // does.
        debug = needLog;
    }

    /** Fails (code -1) before init or without an app key and secret. */
    public static void register(Context context, String appKey, String appSecret,
                                final ICallBackResultService callback) {
        final String registerId;
        if (appContext == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            registerId = null;
        } else {
            SharedPreferences prefs = appContext.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
            String id = prefs.getString(appKey, null);
            if (id == null) {
                // Here the register id is a random UUID made on the device, while the OPPO SDK
                // gets it from its push server.
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(appKey, id).apply();
            }
            registerId = id;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRegister(registerId != null ? 0 : -1, registerId);
                }
            }
        });
    }
}
