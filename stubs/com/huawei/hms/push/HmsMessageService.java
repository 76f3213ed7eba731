// Stand-in for the message service of the Huawei HMS Push Kit (com.huawei.hms.push.HmsMessageService).
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push kit starts the app's subclass with a new device token (extra "token") whenever the
 * token changes; the subclass is told through onNewToken.
 */
public class HmsMessageService extends Service {
    public static final String EXTRA_TOKEN = "token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a new token is passed on here; no push message reaches the subclass, unlike HMS,
        // which delivers them to onMessageReceived.
        if (intent != null && intent.getStringExtra(EXTRA_TOKEN) != null) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        }
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
