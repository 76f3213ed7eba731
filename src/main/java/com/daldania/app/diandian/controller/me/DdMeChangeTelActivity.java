/*
 * Changes the account's phone number across two panels. The first shows the current number masked
 * and takes its SMS code, and the second takes the new number and its code. getMyCenterInfo stores
 * the real number in oldTelVal and shows the masked form in oldTel. The first panel's next button
 * only checks that a code was typed before swapping panels. changeUserTel then sends both numbers
 * and both codes in one request, and on success calls the account utility's autoKlm before
 * closing.
 */
package com.daldania.app.diandian.controller.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.CountDownTimerUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdAccountUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 更换用户手机号码
 */
public class DdMeChangeTelActivity extends DdBaseActivity {

    private TextView oldTel;
    private EditText oldCode;
    private EditText newTel;
    private EditText newCode;
    /**
     * Unmasked current number; oldTel only displays the masked form, so every request uses this
     * value instead.
     */
    private String oldTelVal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_change_tel);
        initView();
        initAction();
        getMyCenterInfo();
    }

    private void initAction() {
        LinearLayout oldBox = findViewById(R.id.old_box);
        LinearLayout newBox = findViewById(R.id.new_box);
        oldTel = findViewById(R.id.old_tel);
        oldCode = findViewById(R.id.old_code);
        Button oldDocode = findViewById(R.id.old_docode);
        oldDocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the displayed masked text, while the code is sent to oldTelVal;
                // both are filled by the same profile call.
                if (StringUtils.isBlank(oldTel.getText())) {
                    showToast("请输入电话号码");
                } else {
                    sendCaptcha(oldDocode, oldTelVal, 1);
                }
            }
        });
        Button oldDo = findViewById(R.id.old_do);
        oldDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old code is not checked with the server at this step; it is sent together
                // with the new number's code in changeUserTel.
                if (StringUtils.isBlank(oldCode.getText())) {
                    showToast("请输入验证码");
                    return;
                }
                oldBox.setVisibility(View.GONE);
                newBox.setVisibility(View.VISIBLE);
            }
        });
        TextView toOldBox = findViewById(R.id.to_old_box);
        toOldBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back only swaps visibility; typed values stay in their fields.
                oldBox.setVisibility(View.VISIBLE);
                newBox.setVisibility(View.GONE);
            }
        });
        newTel = findViewById(R.id.new_tel);
        newCode = findViewById(R.id.new_code);
        Button newDocode = findViewById(R.id.new_docode);
        newDocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isBlank(newTel.getText())) {
                    showToast("请输入新电话号码");
                } else {
                    sendCaptcha(newDocode, newTel.getText().toString(), 1);
                }
            }
        });
        Button newDo = findViewById(R.id.new_do);
        newDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUserTel();
            }
        });
    }

    /**
     * 更换用户手机号码 （点击确认按钮）
     */
    private void changeUserTel() {
        // The old code is checked again because the back link lets the user return to the first
        // panel and clear it after reaching the second.
        if (StringUtils.isBlank(oldCode.getText())) {
            showToast("请输入当前手机号码验证码");
            return;
        }
        if (StringUtils.isBlank(newTel.getText())) {
            showToast("请输入新手机号码");
            return;
        }
        if (StringUtils.isBlank(newCode.getText())) {
            showToast("请输入新手机号码验证码");
            return;
        }
        System.out.println("oldTel.getText().toString()-------------》" + oldTel.getText().toString());
        // Sends the unmasked oldTelVal, not the masked text shown in oldTel.
        YzServiceImpl.getInstance().changeUserTel(DdMeChangeTelActivity.this,
                UserHolder.getInstance().getUser().getToken(), oldTelVal, oldCode.getText().toString(),
                newTel.getText().toString(), newCode.getText().toString(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result.getStatus() == 200) {
                            // autoKlm runs before the toast and finish, while this activity is
                            // still passed in as the context.
                            DdAccountUtil.getInstance().autoKlm(DdMeChangeTelActivity.this);
                            showToast("更新成功");
                            finish();
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                    @Override
                    public void failed(DdResult result) {
                    }
                });
    }

    /**
     * 获取用户中心接口(获取用户信息接口)
     */
    private void getMyCenterInfo() {
        YzServiceImpl.getInstance().getMyCenterInfo(
                DdMeChangeTelActivity.this,
                UserHolder.getInstance().getUser().getToken(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result.getStatus() == 200) {
                            DdUserCenterInfo info = (DdUserCenterInfo) result.getData();
                            if (info != null) {
                                oldTelVal = info.getTel();
                                // Only the masked number is shown; the full one stays in
                                // oldTelVal.
                                oldTel.setText(DdStringUtils.maskTel(info.getTel()));
                            }
                        } else {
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
     * 发送验证码(手机号码验证码)
     */
    private void sendCaptcha(Button thisBtn, String phone, int type) {
        // 收起键盘
        SoftKeyboardUtil.hideSoftKeyboard(this);
        // Same flow as on the payment code screen, but the phone is a parameter, so one method
        // serves both the old and the new number with captcha type 1.
        YzServiceImpl.getInstance().getCaptcha(DdMeChangeTelActivity.this, phone, type, new DdResult.Callback() {
            @Override
            public void success(DdResult ddResult) {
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

    private void initView() {
    }
}
