/*
 * Handles the OPPO push SDK's registration result and creates the notification channel its pushes
 * use. On a successful registration, the registerID becomes the push token: it is stored in
 * ThirdPushTokenMgr and then sent to the server.
 */
package com.daldania.app.diandian.union.im.thirdpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * OPPO 推送注册回调：注册成功后把 registerID 交给 ThirdPushTokenMgr
 */
public class OPPOPushImpl implements ICallBackResultService {
    private static final String TAG = OPPOPushImpl.class.getSimpleName();

    public static final String CHANNEL_ID = "dd_oppo_push";

    /**
     * OPPO requires its notifications to go through a channel from Android 8.0 on.
     */
    public void createNotificationChannel(Context context) {
        // Older versions skip this step. Creating a channel again with the same CHANNEL_ID does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // IMPORTANCE_HIGH lets these pushes appear as heads-up notifications.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onRegister(int responseCode, String registerID) {
        Log.i(TAG, "onRegister responseCode: " + responseCode + " registerID: " + registerID);
        // Any nonzero code is treated as failure: the previous token stays and nothing is sent.
        if (responseCode != 0) {
            return;
        }
        ThirdPushTokenMgr.getInstance().setThirdPushToken(registerID);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }
}
