/*
 * Sets a new account password from a single text field. Tapping save hides the soft keyboard and
 * rejects empty input. Otherwise it sends the text with the current user's token. Status 200 shows
 * a success toast and closes the screen. Any other response shows the server's message and leaves
 * the screen open.
 */
package com.daldania.app.diandian.controller.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMePswActivity extends DdBaseActivity {

    private EditText pswView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_psw);
        initView();
        initAction();
    }

    private void initView(){
        pswView = findViewById(R.id.psw);
    }

    private void initAction(){
        findViewById(R.id.to_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPassword();//保存
            }
        });
    }

    private void setPassword(){
        // The keyboard is hidden on every tap, even when the input then turns out to be empty.
        SoftKeyboardUtil.hideSoftKeyboard(this);

        // Only emptiness is checked; any non-empty text, including whitespace, is sent as typed.
        if(DdStringUtils.isEmpty(pswView.getText().toString())){
            showToast("请输入新密码");
            return;
        }
        // Final so the anonymous callback could read it; the request itself receives this same
        // string.
        final String psw = pswView.getText().toString();
        // Uses the token of the user held by UserHolder, so a logged-in user is required here.
        YzServiceImpl.getInstance().setPassword(this
                , UserHolder.getInstance().getUser().getToken()
                , psw
                , new DdResult.Callback(){

                    @Override
                    public void success(DdResult re) {
                        if(re != null && re.getStatus() == 200){
                            showToast("设置成功");
                            finish();
                        }else{
                            // A null response shows "系统繁忙".
                            showToast(re != null ? re.getMsg() : "系统繁忙");
                        }
                    }

                    @Override
                    public void failed(DdResult obj) {}
                });
    }
}
