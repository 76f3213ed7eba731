/*
 * Holds the vendor push token in one process-wide instance and registers it with the app server
 * through createBindAndroidToken. Vendor callbacks call setThirdPushToken and then
 * setPushTokenToTIM. Because the token stays held, a send skipped for lack of a user can be
 * repeated by calling setPushTokenToTIM again once a user is logged in.
 */
package com.daldania.app.diandian.union.im.thirdpush;

import android.text.TextUtils;
import android.util.Log;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;

/**
 * 厂商推送的设备 token：收到后保存，并登记到服务器
 */
public class ThirdPushTokenMgr {
    private static final String TAG = ThirdPushTokenMgr.class.getSimpleName();

    private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();

    /**
     * Only the latest token is kept; each set replaces the previous one.
     */
    private String mThirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        return instance;
    }

    public String getThirdPushToken() {
        return mThirdPushToken;
    }

    public void setThirdPushToken(String mThirdPushToken) {
        this.mThirdPushToken = mThirdPushToken;
    }

    /**
     * Sends the held token to the server for the logged-in user; without a token or a user nothing
     * is sent. May be called from any thread.
     */
    public void setPushTokenToTIM() {
        // The field is read once into a local, so the check and the request use the same value
        // even if a new token is set meanwhile.
        final String token = mThirdPushToken;
        DdTokenUser user = UserHolder.getInstance().getUser();
        if (TextUtils.isEmpty(token) || user == null) {
            Log.i(TAG, "setPushTokenToTIM skipped, token: " + token);
            return;
        }
        // No Context is passed. The result is only logged either way, so a failed registration is
        // not retried here.
        YzServiceImpl.getInstance().createBindAndroidToken(null, user.getToken(), token, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                Log.i(TAG, "setPushTokenToTIM status: " + (result != null ? result.getStatus() : null));
            }

            @Override
            public void failed(DdResult result) {
                Log.w(TAG, "setPushTokenToTIM failed: " + (result != null ? result.getMsg() : null));
            }
        });
    }
}
