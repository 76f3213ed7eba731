/*
 * Sets or changes the six-digit payment password after an SMS check. On start it loads the phone
 * number into tel, and it asks whether a payment code already exists, relabelling the submit
 * button to update if so. The user asks for a code sent to tel and then submits.
 * checkChangePaymentCode checks the inputs on the device and asks for confirmation.
 * toChangePaymentCode then sends the password and captcha with the login token.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.CountDownTimerUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

/**
 * 支付密码修改
 */
public class DdMeChangePayCodeActivity extends DdBaseActivity {

    /**
     * Phone number from the user center and the number the captcha goes to; it stays null until
     * getMyCenterInfo succeeds.
     */
    private String tel;
    /**
     * Kept as a field so the asynchronous checkPaymentCode callback can relabel the button.
     */
    private Button toEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_pay_code);
        initView();
        initAction();
        getMyCenterInfo();
        checkPaymentCode();
    }

    private void initAction() {
        Button docode = findViewById(R.id.docode);
        docode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes captcha type 1, the same type the phone change screen sends.
                sendCaptcha(docode, 1);
            }
        });
        toEnter = findViewById(R.id.to_enter);
        toEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkChangePaymentCode();
            }
        });
    }

    /**
     * 获取用户中心接口(获取用户信息接口)
     */
    private void getMyCenterInfo() {
        YzServiceImpl.getInstance().getMyCenterInfo(
                DdMeChangePayCodeActivity.this,
                UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result.getStatus() == 200) {
                            DdUserCenterInfo info = (DdUserCenterInfo) result.getData();
                            if (info != null) {
                                tel = info.getTel();
                            }
                        } else {
                            // Same sign-out handling as the avatar screen: the stored user is
                            // cleared and the screen closes.
                            UserHolder.getInstance().clear();
                            finish();
                        }
                    }

                    @Override
                    public void failed(DdResult result) {

                    }
                });
    }

    /**
     * 校验（是否已经存在支付码）接口
     */
    private void checkPaymentCode() {
        YzServiceImpl.getInstance().checkPaymentCode(DdMeChangePayCodeActivity.this,
                UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // Only a 200 status changes the label; any other status or a failure
                        // leaves the layout's text.
                        if (result.getStatus() == 200) {
                            toEnter.setText("点击更新");
                        }
                    }

                    @Override
                    public void failed(DdResult result) {

                    }
                });
    }

    /**
     * 发送验证码
     */
    private void sendCaptcha(Button thisBtn, int type) {
        // 收起键盘
        SoftKeyboardUtil.hideSoftKeyboard(this);
        YzServiceImpl.getInstance().getCaptcha(DdMeChangePayCodeActivity.this, tel, type, new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
                // A null result does nothing. A 200 status marks the button as sent and starts a
                // 60000 ms countdown ticking every 1000 ms on it; any other status shows the
                // server message.
                if (ddResult != null && ddResult.getStatus() == 200) {
                    thisBtn.setText("发送成功");
                    CountDownTimerUtils timerUtils = new CountDownTimerUtils(thisBtn, 60000, 1000);
                    timerUtils.start();
                } else if (ddResult != null && ddResult.getStatus() != 200) {
                    showToast(ddResult.getMsg());
                }
            }
            @Override
            public void failed(DdResult ddResult) {
                showToast("接口异常");
            }
        });
    }

    /**
     * 修改支付密码（第一步校验）
     */
    private void checkChangePaymentCode() {
        // 收起键盘
        SoftKeyboardUtil.hideSoftKeyboard(this);
        EditText captcha_dd = findViewById(R.id.captcha);
        String captcha = captcha_dd.getText().toString();
        // Checks run in order and stop at the first failure: captcha present, password present,
        // exactly six characters, then all digits. For example, 12345a passes the length check but
        // fails the numeric one.
        if (DdStringUtils.isEmpty(captcha)) {
            showToast("请输入验证码");
            return;
        }
        EditText code = findViewById(R.id.payment_code);
        String paymentCode = code.getText().toString();
        if (DdStringUtils.isEmpty(paymentCode)) {
            showToast("请设置密码");
            return;
        }
        if (paymentCode.length() != 6) {
            showToast("支付密码需为6位数字");
            return;
        }
        if (!DdStringUtils.isNumeric(paymentCode)) {
            showToast("支付密码需为数字类型");
            return;
        }
        // Nothing is sent until the user confirms; the back button only closes the dialog.
        new AlertDialog.Builder(this, R.style.myCorDialog)
                .setTitle("确认提交？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toChangePaymentCode(paymentCode, captcha);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * 修改支付密码（第二步接口请求）
     */
    private void toChangePaymentCode(String paymentCode, String captcha) {
        // The loading dialog is hidden on both success and failure, so it never outlives the
        // request.
        showLoadDialog("处理中,请稍后...");
        YzServiceImpl.getInstance().changePaymentCode(DdMeChangePayCodeActivity.this,
                UserHolder.getInstance().getUser().getToken(), paymentCode, captcha, new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        hideLoadDialog();
                        if (result.getStatus() == 200) {
                            // showMsg gets true only for a 200 status; otherwise the server's
                            // message is shown with false.
                            showMsg("操作成功", true);
                        } else {
                            showMsg(result.getMsg(), false);
                        }
                    }
                    @Override
                    public void failed(DdResult result) {
                        hideLoadDialog();
                    }
                });
    }

    private void initView() {
    }
}
