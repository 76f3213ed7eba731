/*
 * Collects a phone number and an SMS code to finish a WeChat-authorized registration, using a
 * WeChat code passed in by the launching intent. onCreate inflates the layout, reads that code in
 * initData, then wires one button to request a captcha through sendCaptcha and another to submit
 * through cmdLogin. Both requests go through the YzServiceImpl singleton and answer through
 * DdResult.Callback. A successful submit hands the returned JSON to the inherited toSetLogin.
 * Every message goes through showToast, so callbacks can report results whatever thread they run
 * on.
 */
package com.daldania.app.diandian.controller.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.CountDownTimerUtils;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdLoginBaseActivity;
import com.daldania.app.diandian.R;

import org.apache.commons.lang3.StringUtils;

public class DdWxRegActivity extends DdLoginBaseActivity {
    /**
     * Holds the "weixinCode" intent extra, which is null when the extra is absent; cmdLogin
     * refuses to submit while DdStringUtils.isEmpty reports it empty.
     */
    private String weixinCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initAction, because the findViewById calls there look up
        // the buttons in this layout.
        setContentView(R.layout.login_wx_reg);
        initView();
        initData();
        initAction();
    }
    private void initView() {
    }
    private void initData() {
        weixinCode=getIntent().getStringExtra("weixinCode");
    }
    private void initAction() {
        final Button cmdDocode =(Button)findViewById(R.id.cmd_docode);
        cmdDocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone field is looked up again on each click, so the number is read at click
                // time; the type value 1 is passed through to getCaptcha unchanged.
                sendCaptcha(cmdDocode, (EditText) findViewById(R.id.cmd_tel), 1);
            }
        });
        Button cmdDo =(Button)findViewById(R.id.cmd_do);
        cmdDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmdLogin();
            }
        });
    }
    private void cmdLogin() {
        SoftKeyboardUtil.hideSoftKeyboard(DdWxRegActivity.this);
        TextView tel =(TextView)findViewById(R.id.cmd_tel);
        TextView code =(TextView)findViewById(R.id.cmd_code);
        // The checks run in this order (WeChat code, phone, then code), so only the first missing
        // item is reported and no request is sent. The request also carries the referral id kept
        // on DdApplication.
        if(DdStringUtils.isEmpty(weixinCode)){showToast("未授权微信登录");return;}
        if(StringUtils.isBlank(tel.getText())){showToast("请输入电话号码");return;}
        if(StringUtils.isBlank(code.getText())){showToast("请输入验证码");return;}
        YzServiceImpl.getInstance().regByWeixinWithTel(DdWxRegActivity.this,tel.getText().toString(),code.getText().toString(),weixinCode,DdApplication.instance().remReferralId, new DdResult.Callback() {
            @Override
            public void success(DdResult data) {
                // A null result shows a busy message. Status 200 continues the login, and any
                // other status shows the server's own message.
                if(data==null){showToast("系统繁忙");return;}
                if(data.getStatus()==200){
                    String json = data.getData().toString();
                    // The payload is turned into a string for toSetLogin, and the success toast
                    // appears only when toSetLogin reports true through isDo.
                    toSetLogin(json, new DdResult.DoAction() {
                        @Override
                        public void isDo(boolean result) {
                            if(result){
                                showToast("登录成功");
                            }
                        }
                    });
                }else{
                    showToast(data.getMsg());
                }
            }

            @Override
            public void failed(DdResult data) {
                // Any transport failure gets the same generic message, whatever the failed result
                // holds.
                showToast("接口异常");
            }
        });
    }
    private void sendCaptcha(final Button button, EditText tel,int type) {
        SoftKeyboardUtil.hideSoftKeyboard(DdWxRegActivity.this);
        if(StringUtils.isBlank(tel.getText())){showToast("请输入电话号码");return;}
        YzServiceImpl.getInstance().getCaptcha(DdWxRegActivity.this,tel.getText().toString(), type, new DdResult.Callback() {
            @Override
            public void success(DdResult data) {
                // On status 200 the button text changes and a CountDownTimerUtils runs on it for
                // 60 * 1000 = 60000 ms, ticking every 1000 ms, which gives 60 ticks. A null result
                // shows nothing, and another status shows the server message.
                if(data!=null && data.getStatus()==200){
                    button.setText("发送成功");
                    new CountDownTimerUtils(button, 60 * 1000, 1000).start();
                }else if(data!=null && data.getStatus()!=200){
                    showToast(data.getMsg());
                }
            }

            @Override
            public void failed(DdResult data) {
                showToast("接口异常");
            }
        });
    }
    @Override
    public void showToast(final String msg){
        // runOnUiThread runs the toast at once when called on the UI thread and posts it
        // otherwise, so callbacks can call this directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
