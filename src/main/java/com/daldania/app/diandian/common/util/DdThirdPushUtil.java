/*
 * Registers the device for push with the phone maker's service and with Tencent TPush, and binds
 * the TPush token to the signed-in user on the backend. prepareThirdPushToken picks one vendor
 * path by brand. Huawei and vivo fetch a token and hand it to ThirdPushTokenMgr, which forwards it
 * to TIM, while OPPO registers with OPPOPushImpl as the callback. registerPush runs TPush
 * registration on a worker thread and, on success, sends the token with the user's session token
 * to YzServiceImpl. It remembers the user so later calls for the same session are skipped.
 */
package com.daldania.app.diandian.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.utils.Log;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.union.im.thirdpush.OPPOPushImpl;
import com.daldania.app.diandian.union.im.thirdpush.ThirdPushTokenMgr;
import com.daldania.app.diandian.union.im.utils.BrandUtil;

import java.util.ArrayList;
import java.util.List;

public class DdThirdPushUtil {
    /**
     * The user whose session token was last bound successfully; only the backend success path sets
     * it.
     */
    private static DdTokenUser regPushUser;

    public static void prepareThirdPushToken(Context context) {
        // Whatever token the manager already holds is forwarded first; the Huawei and vivo
        // branches forward again once a new one arrives.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();

        if (BrandUtil.isBrandHuawei()) {
            // The HMS token lookup runs on its own thread so it does not block the caller; an
            // empty token or an ApiException leaves the stored token unchanged.
            new Thread() {
                @Override
                public void run() {
                    try {
                        //从agconnect-services.json文件中读取appId
                        String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                        //输入token标识"HCM"
                        String tokenScope = "HCM";
                        String token = HmsInstanceId.getInstance(context).getToken(appId, tokenScope);
                        System.out.println("HmsInstanceId---------------------->" + token);
                        if (!TextUtils.isEmpty(token)) {
                            ThirdPushTokenMgr.getInstance().setThirdPushToken(token);
                            ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                        }
                    } catch (ApiException e) {
                    }
                }
            }.start();
        } else if (BrandUtil.isBrandVivo()) {
            // The registration id is read only after vivo reports that push was turned on.
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    //0代表成功，非0代表失败
                    System.out.println("state----------------->" + state);
                    if (state == 0) {
                        String regId = PushClient.getInstance(context).getRegId();
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    }
                }
            });
        } else if (HeytapPushManager.isSupportPush()) {
            // 注册接口
            OPPOPushImpl oppoPush = new OPPOPushImpl();

            // The notification channel is created before init and register; registration results
            // go to oppoPush, which is passed as the callback.
            oppoPush.createNotificationChannel(context);
            HeytapPushManager.init(context, false);
            HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", oppoPush);
        } else {
            BrandUtil.isGoogleServiceSupport();
        }
    }


    /**
     * Returns without work when no user is signed in, or when the signed-in user's session token
     * matches the one last bound.
     */
    public static void registerPush(Context context) {
        if (UserHolder.getInstance().getUser() == null) {
            return;
        }

        if (regPushUser != null) {
            if (regPushUser.getToken().equals(UserHolder.getInstance().getUser().getToken())) {
                return;
            }
        }

        new Thread(new Runnable() {
            public void run() {
                // Debug logging and vendor channels are enabled before registering, so TPush can
                // route through the phone maker's service.
                XGPushConfig.enableDebug(context, true);
                XGPushConfig.enableOtherPush(context, true);
                XGPushManager.registerPush(context, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.d("TPush", "注册成功，设备token为：" + data);

                        // context must be an Activity, since it is cast here.
                        YzServiceImpl.getInstance().createBindAndroidToken((Activity) context, UserHolder.getInstance().getUser().getToken(), String.valueOf(data), new DdResult.Callback() {
                            @Override
                            public void success(DdResult result) {
                                if (result != null) {
                                    // Only status 200 records the user, so a failed bind is tried
                                    // again on the next registerPush call.
                                    if (result.getStatus() == 200) {
                                        regPushUser = UserHolder.getInstance().getUser();
                                    }
                                }

                                Log.d("TPush", "绑定设备TOKEN成功------------------------->" + data);
                            }

                            @Override
                            public void failed(DdResult result) {
                            }
                        });
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                    }
                });
            }
        }).start();
    }

    /**
     * The results of unregistering are only logged.
     */
    public static void unregisterPush(Context context) {
        XGPushManager.unregisterPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "反注册成功");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "反注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    public static void upsertAccounts(Context context, String id) {
        XGIOperateCallback callback = new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.i("TPush", "onSuccess, data:" + data + ", flag:" + flag);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.w("TPush", "onFail, data:" + data + ", code:" + errCode + ", msg:" + msg);
            }
        };
        List<XGPushManager.AccountInfo> infos = new ArrayList<>();
        // id is registered as one account of type UNKNOWN; the callback only logs.
        infos.add(new XGPushManager.AccountInfo(XGPushManager.AccountType.UNKNOWN.getValue(), id));

        XGPushManager.upsertAccounts(context, infos, callback);
    }

    public static void delAccount(Context context, String id) {
        // The outcome of the removal is ignored.
        XGPushManager.delAccount(context, id, new XGIOperateCallback() {

            @Override
            public void onSuccess(Object data, int flag) {
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {

            }
        });
    }
}
