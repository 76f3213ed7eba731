/*
 * Reports how fully the app's notifications are enabled and opens a system screen where the user
 * can change that. getImportanceCode gives a three-level answer a caller can use to decide whether
 * to prompt, and openSysPush and openPush then send the user to settings, both sharing the same
 * app details intent where the notification page is not used.
 */
package com.daldania.app.diandian.common.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 系统消息通知是否开启，以及打开系统的通知设置
 */
public class NotificationsUtils {

    /**
     * -1: the app's notifications are off; 0: on, but one of its channels is below high importance
     * (no heads-up or sound); 1: fully on.
     */
    public static int getImportanceCode(Context context) {
        // The app-wide switch is checked first, so a disabled app answers -1 even when every one
        // of its channels is high importance.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Any single channel below IMPORTANCE_HIGH makes the answer 0; an app with no channels
            // at all runs through the loop without a match and answers 1.
            for (NotificationChannel channel : manager.getNotificationChannels()) {
                if (channel.getImportance() < NotificationManager.IMPORTANCE_HIGH) {
                    return 0;
                }
            }
        }
        return 1;
    }

    /**
     * The app's notification settings page (Android 8.0 and later), else its details page.
     */
    public static void openSysPush(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // The package extra tells the settings screen which app's notification page to show.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = appDetails(activity);
        }
        activity.startActivity(intent);
    }

    /**
     * Xiaomi keeps the notification switches on the app's details page.
     */
    public static void openPush(Activity activity) {
        activity.startActivity(appDetails(activity));
    }

    private static Intent appDetails(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        return intent;
    }
}
