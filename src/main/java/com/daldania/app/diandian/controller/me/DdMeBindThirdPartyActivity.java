/*
 * Shows whether the user's WeChat and Alipay accounts are linked, and lets the user link, unlink
 * or rename each one. Every resume asks the server for the user-center record. The reply decides
 * which of each bind/unbind pair is visible, and it also caches the two display names that the
 * rename screen receives. WeChat linking is handed off to DdMeBindWxActivity. Alipay linking runs
 * here in three steps: the server returns auth info, the Alipay AuthTask runs on a worker thread,
 * and mHandler takes the result back to the main thread so bindAlipay can send the auth code to
 * the server.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.AuthTask;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.zfb.AuthResult;

import java.util.Map;

public class DdMeBindThirdPartyActivity extends DdBaseActivity {

    // 微信
    private TextView bindWx;
    /**
     * Each bind/unbind pair acts as a toggle: every server response that touches it shows one view
     * of the pair and hides the other.
     */
    private TextView unbindWx;
    // 支付宝账号
    private TextView bindZfb;
    private TextView unbindZfb;

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Tags the message the auth thread posts; mHandler acts on this value only.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Copied from the last successful user-center reply and null until then; forwarded to the
     * rename screen when non-empty.
     */
    private String wxName;
    private String zfbName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_bind);
        // Only wires listeners here; bound state is filled in by onResume, which also runs after
        // onCreate.
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume lets the toggles catch up after returning from another
        // screen, such as the WeChat bind or rename screen.
        getMyCenterInfo();
    }

    private void initAction() {
        // 微信
        this.bindWx = (TextView) this.findViewById(R.id.bind_wx);
        bindWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result comes back to this activity; the new WeChat state appears through the
                // onResume refetch.
                Intent intent = new Intent(DdMeBindThirdPartyActivity.this, DdMeBindWxActivity.class);
                DdMeBindThirdPartyActivity.this.startActivity(intent);
            }
        });

        this.unbindWx = (TextView) this.findViewById(R.id.unbind_wx);
        unbindWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(DdMeBindThirdPartyActivity.this, R.style.myCorDialog)
                        .setTitle("确认解绑微信？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button unbinds; the negative button's listener
                                // is empty, so it just dismisses the dialog.
                                unBindWeixin();
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                        .show();

            }
        });

        TextView changeWxName = this.findViewById(R.id.change_wxname);
        changeWxName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DdMeBindThirdPartyActivity.this, DdMeBindNameActivity.class);
                // The same rename screen serves both accounts; this listener sends type 1 and the
                // Alipay one sends type 2.
                intent.putExtra("type", 1);
                // An empty or missing name adds no "name" extra at all, rather than an empty one.
                if (!DdStringUtils.isEmpty(wxName)) {
                    intent.putExtra("name", wxName);
                }
                DdMeBindThirdPartyActivity.this.startActivity(intent);
            }
        });


        // 支付宝
        this.bindZfb = (TextView) this.findViewById(R.id.bind_zfb);
        bindZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Step one of the Alipay flow; the chain continues through alipayAuthV2, mHandler
                // and bindAlipay.
                getAlipayAppAuth();
            }
        });

        this.unbindZfb = (TextView) this.findViewById(R.id.unbind_zfb);
        unbindZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(DdMeBindThirdPartyActivity.this, R.style.myCorDialog)
                        .setTitle("确认解绑支付宝？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unBindAlipay();
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                        .show();
            }
        });

        TextView changeName = this.findViewById(R.id.change_zfb_name);
        changeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DdMeBindThirdPartyActivity.this, DdMeBindNameActivity.class);
                intent.putExtra("type", 2);
                if (!DdStringUtils.isEmpty(zfbName)) {
                    intent.putExtra("name", zfbName);
                }
                DdMeBindThirdPartyActivity.this.startActivity(intent);
            }
        });
    }

    private void getMyCenterInfo() {

        // With no stored user there is no token to send, so the screen closes before any request.
        if (UserHolder.getInstance().getUser() == null) {
            finish();
            return;
        }

        YzServiceImpl.getInstance().getMyCenterInfo(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // With a 200 status and null data, nothing changes: the names stay as cached and
                // the views keep their previous visibility.
                if (result.getStatus() == 200) {
                    DdUserCenterInfo data = (DdUserCenterInfo) result.getData();
                    if (data != null) {

                        wxName = data.getWxName();
                        zfbName = data.getAlipayName();

                        // WeChat counts as bound when openid is non-empty; Alipay only when
                        // alipayBind is exactly 1, so 0 or any other value shows the bind button.
                        if (!DdStringUtils.isEmpty(data.getOpenid())) {
                            bindWx.setVisibility(View.GONE);
                            unbindWx.setVisibility(View.VISIBLE);
                        } else {
                            bindWx.setVisibility(View.VISIBLE);
                            unbindWx.setVisibility(View.GONE);
                        }

                        if (data.getAlipayBind() == 1) {
                            bindZfb.setVisibility(View.GONE);
                            unbindZfb.setVisibility(View.VISIBLE);
                        } else {
                            bindZfb.setVisibility(View.VISIBLE);
                            unbindZfb.setVisibility(View.GONE);
                        }

                    }
                } else {
                    // Any status other than 200 drops the stored user and closes the screen. A
                    // failed request leaves the state unchanged.
                    UserHolder.getInstance().clear();
                    finish();
                }
            }

            @Override
            public void failed(DdResult result) {
            }
        });
    }

    // 解绑微信
    private void unBindWeixin() {
        // Reads the token without a null check, relying on a user still being stored after
        // getMyCenterInfo.
        YzServiceImpl.getInstance().unBindWeixin(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // A null result shows a busy message and changes no view.
                if (result == null) {
                    showToast("系统繁忙");
                    return;
                }
                if (result.getStatus() == 200) {
                    showToast("解绑成功");
                    // Toggles the views locally instead of refetching; the next resume confirms
                    // the state from the server.
                    unbindWx.setVisibility(View.GONE);
                    bindWx.setVisibility(View.VISIBLE);
                    // Clears the locally held openid so the stored user matches the unlinked
                    // state.
                    UserHolder.getInstance().setOpenid(null);
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void failed(DdResult result) {
            }
        });
    }

    private void getAlipayAppAuth() {
        // The server supplies the auth info string that AuthTask consumes; a non-200 reply ends
        // the flow silently.
        YzServiceImpl.getInstance().getAlipayAppAuth(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result.getStatus() == 200) {

                    // 发起授权
                    String authInfo = String.valueOf(result.getData());
                    alipayAuthV2(authInfo);
                }
            }

            @Override
            public void failed(DdResult result) {
            }
        });
    }

    //将授权码传入后台
    private void bindAlipay(String code) {
        // code is the auth code taken from the Alipay result in mHandler; the server completes the
        // link with it.
        YzServiceImpl.getInstance().bindAlipay(this, UserHolder.getInstance().getUser().getToken(), code, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // On 200 the toggle flips locally; any other status shows the server's message and
                // leaves the views as they were.
                if (result.getStatus() == 200) {
                    bindZfb.setVisibility(View.GONE);
                    unbindZfb.setVisibility(View.VISIBLE);
                    showToast("绑定成功");
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void failed(DdResult result) {
            }
        });
    }

    private void unBindAlipay() {
        YzServiceImpl.getInstance().unBindAlipay(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result.getStatus() == 200) {
                    bindZfb.setVisibility(View.VISIBLE);
                    unbindZfb.setVisibility(View.GONE);
                    showToast("解绑成功");
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void failed(DdResult result) {
            }
        });
    }

    // ================== 支付宝API ============================================

    public void alipayAuthV2(String authInfo) {

        final String orderInfo = authInfo;

        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(DdMeBindThirdPartyActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(orderInfo, true);

                // Views and network calls are touched on the main thread, so the result map is
                // posted to mHandler rather than handled here.
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // Each tap on the Alipay bind button that gets a 200 reply starts a new thread.
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage can update views.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                        bindAlipay(authResult.getAuthCode());

                    } else {
                        // 其他状态值则为授权失败
                        showToast("绑定失败");
                    }
                    break;
                }
                // Any other message type is ignored.
                default:
                    break;
            }
        }

        ;
    };
}
