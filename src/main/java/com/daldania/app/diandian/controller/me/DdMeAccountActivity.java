/*
 * Runs the account and security screen. Each row opens its own settings screen, and the
 * account-closing row asks for confirmation before it calls the server. Every resume reloads the
 * user's centre info. That info decides whether the change-phone row or the bind-phone row is
 * visible, and it keeps the phone number in tel for the closing request. When no user is logged
 * in, both server steps close the screen instead.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.MobileUtils;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

/**
 * 账号与安全：登录密码、手机号（有手机号时更换，没有时绑定）、支付密码、第三方账号绑定与注销账号。
 */
public class DdMeAccountActivity extends DdBaseActivity {

    private TextView toChangeTel;
    private TextView toBindTel;
    /**
     * Phone number from the last centre-info load. It stays null until that call succeeds and is
     * passed unchanged to writeOffAccount.
     */
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_account);
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that coming back from the bind-phone or
        // change-phone screen shows the new state.
        getMyCenterInfo();
    }

    private void initAction() {
        toChangeTel = findViewById(R.id.to_change_tel);
        toBindTel = findViewById(R.id.to_bind_tel);
        findViewById(R.id.to_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DdMeAccountActivity.this, DdMePswActivity.class));
            }
        });
        toChangeTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DdMeAccountActivity.this, DdMeChangeTelActivity.class));
            }
        });
        toBindTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DdMeAccountActivity.this, DdMeBindTelActivity.class));
            }
        });
        findViewById(R.id.to_pay_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DdMeAccountActivity.this, DdMeChangePayCodeActivity.class));
            }
        });
        findViewById(R.id.to_bind_third).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DdMeAccountActivity.this, DdMeBindThirdPartyActivity.class));
            }
        });
        findViewById(R.id.write_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button calls writeOffAccount. The negative button's listener
                // is empty, so it just closes the dialog.
                new AlertDialog.Builder(DdMeAccountActivity.this, R.style.myCorDialog)
                        .setTitle("确认注销账号？注销后账号信息将无法恢复")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                writeOffAccount();
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }

    private void getMyCenterInfo() {
        // Without a logged-in user there is no token to send, so the screen closes.
        if (UserHolder.getInstance().getUser() == null) {
            finish();
            return;
        }
        YzServiceImpl.getInstance().getMyCenterInfo(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // Any status other than 200 clears the locally held user. The failure callback
                // changes nothing, so both rows keep whatever visibility they already had.
                if (result.getStatus() == 200) {
                    DdUserCenterInfo info = (DdUserCenterInfo) result.getData();
                    if (info != null) {
                        tel = info.getTel();
                        // Exactly one of the two phone rows is shown: change when MobileUtils
                        // accepts tel as a mobile number, bind otherwise.
                        boolean hasTel = MobileUtils.isMobileNO(tel);
                        toChangeTel.setVisibility(hasTel ? View.VISIBLE : View.GONE);
                        toBindTel.setVisibility(hasTel ? View.GONE : View.VISIBLE);
                    }
                } else {
                    UserHolder.getInstance().clear();
                }
            }

            @Override
            public void failed(DdResult result) {
            }
        });
    }

    /**
     * 注销账号：成功后清除本地用户并回到首页
     */
    private void writeOffAccount() {
        if (UserHolder.getInstance().getUser() == null) {
            finish();
            return;
        }
        // The request carries the token and the phone number from the last load, which is still
        // null if no load has succeeded yet.
        YzServiceImpl.getInstance().writeOffAccount(this, UserHolder.getInstance().getUser().getToken(), tel, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200) {
                    // On success the app-wide isToIndex flag is set and the stored key
                    // DD_KEY_SHOW_PLATFORM_BIND_BOX is removed before logout, then showMsg is
                    // called with true. A refusal calls showMsg with false and the server's
                    // message, or 系统繁忙 when the result is null.
                    DdApplication.instance().isToIndex = true;
                    StorageUtils.getInstance().remove("DD_KEY_SHOW_PLATFORM_BIND_BOX");
                    DdApplication.instance().logout();
                    showMsg("账号已注销", true);
                } else {
                    showMsg(result != null ? result.getMsg() : "系统繁忙", false);
                }
            }

            @Override
            public void failed(DdResult result) {
                // A failed call only shows a toast, and the local user stays logged in.
                showToast("接口异常");
            }
        });
    }
}
