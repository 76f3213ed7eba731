// Stand-in for the push client of the vivo push SDK (com.vivo.push).
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Turning push on gives the device a registration id, made here once and kept in the
 * preferences; until then getRegId() is null.
 */
public class PushClient {
    private static final String KEY_REG_ID = "regId";

    private final SharedPreferences prefs;

    private PushClient(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    /**
     * This always reports 0 and makes the id on the device, while vivo's SDK gets the id from
     * vivo's push service and can report a failure code.
     */
    public void turnOnPush(final IPushActionListener listener) {
        if (prefs.getString(KEY_REG_ID, null) == null) {
            prefs.edit().putString(KEY_REG_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChanged(0);
                }
            }
        });
    }

    public String getRegId() {
        return prefs.getString(KEY_REG_ID, null);
    }
}
