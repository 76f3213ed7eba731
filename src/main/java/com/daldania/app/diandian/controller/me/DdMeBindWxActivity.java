/*
 * Runs the WeChat linking step. onCreate registers a receiver for the action
 * "DD_NOTICE_WEIXIN_TO_BIND", records that action name on the application, and then starts WeChat
 * authorization through WxToolUtil. A broadcast carrying "autoCode" sends that code to the server.
 * A 200 reply stores the returned openid, a 202 reply opens the account-merge screen, and any
 * other status shows the message. The activity finishes after each success callback. onDestroy
 * unregisters the receiver.
 */
package com.daldania.app.diandian.controller.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.common.util.WxToolUtil;

public class DdMeBindWxActivity extends DdBaseActivity {

    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before authorization starts, so a code broadcast after
        // authorization is already being listened for.
        broadWXBindResult();
        initAction();
    }

    private void initAction() {
        WxToolUtil wxToolUtil = WxToolUtil.getInstance(getApplicationContext());
        wxToolUtil.toWxAuto();
    }

    private void bindWeixin(String autoCode) {
        YzServiceImpl.getInstance().bindWeixin(this, UserHolder.getInstance().getUser().getToken(), autoCode, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result.getStatus() == 200) {
                    showToast("绑定成功");
                    // The openid is taken as the string form of the reply's data.
                    UserHolder.getInstance().setOpenid(result.getData().toString());
                } else if (result.getStatus() == 202) {
                    // 跳到账号合并页
                    Intent intent = new Intent(DdMeBindWxActivity.this, DdMeAccountMergeActivity.class);
                    intent.putExtra("msg", result.getMsg());
                    // The merge data travels as a JSON string because the extra must be a
                    // serializable value.
                    intent.putExtra("data", JsonUtils.objectToJson(result.getData()));
                    DdMeBindWxActivity.this.startActivity(intent);
                } else {
                    showToast(result.getMsg());
                }
                // Runs in every success branch, including 202 right after starting the merge
                // screen, so this activity never stays open once the server has answered.
                finish();
            }

            @Override
            public void failed(DdResult result) {
            }
        });
    }

    private void broadWXBindResult() {

        String wxNoticeFrom = "DD_NOTICE_WEIXIN_TO_BIND";
        IntentFilter filter = new IntentFilter(wxNoticeFrom);
        // The filter and the application field come from one variable, so they always hold the
        // same action name.
        DdApplication.instance().thisWxNoticeFrom = wxNoticeFrom;
        this.broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String autoCode = intent.getStringExtra("autoCode");
                bindWeixin(autoCode);
            }
        };
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unBroadcast() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is caught
            // and only logged.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            System.out.println("广播已销毁----------》");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy---------------》");
        unBroadcast();
    }

}
