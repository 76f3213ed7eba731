/*
 * Receives Huawei push tokens and sets the launcher badge. onNewToken stores the token in
 * ThirdPushTokenMgr and then asks that manager to send it on. The order matters because the send
 * reads the stored token and takes no argument. updateBadge is static and can be called without
 * the service.
 */
package com.daldania.app.diandian.union.im.thirdpush;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.daldania.app.diandian.DdWelcomeActivity;
import com.daldania.app.diandian.union.im.utils.BrandUtil;
import com.huawei.hms.push.HmsMessageService;

/**
 * 华为推送服务：token 更新时登记新 token；桌面图标角标显示未读数
 */
public class HUAWEIHmsMessageService extends HmsMessageService {
    private static final String TAG = HUAWEIHmsMessageService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "onNewToken token: " + token);
        ThirdPushTokenMgr.getInstance().setThirdPushToken(token);
        // If no user is logged in yet, the send is skipped and the token waits in
        // ThirdPushTokenMgr.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }

    /**
     * Only Huawei launchers show the badge; elsewhere nothing is done.
     */
    public static void updateBadge(final Context context, final int number) {
        if (!BrandUtil.isBrandHuawei()) {
            return;
        }
        Bundle extra = new Bundle();
        // The launcher provider reads the package, the launch activity's class and the count from
        // this bundle, so the badge is tied to DdWelcomeActivity.
        extra.putString("package", context.getPackageName());
        extra.putString("class", DdWelcomeActivity.class.getName());
        extra.putInt("badgenumber", number);
        try {
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            Log.w(TAG, "updateBadge failed: " + e);
        }
    }
}
