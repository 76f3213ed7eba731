/*
 * Edit screen for the user's nickname. It pre-fills the field from the nicknameVal extra, and on
 * save sends the entered text to the server. After a 200 reply it stores the name in UserHolder
 * and pushes it to the IM profile through DdImUtil, using a V2TIMUserFullInfo with only the
 * nickname set, then closes.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdImUtil;

public class DdMeNicknameActivity extends DdBaseActivity {

    private EditText nicknameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_nickname);
        initView();
        initAction();
    }

    private void initView() {
        nicknameView = (EditText) findViewById(R.id.nickname);
    }

    private void initAction() {

        Intent intent = getIntent();
        String nicknameVal = intent.getStringExtra("nicknameVal");
        // A missing or empty extra leaves the field as the layout defines it.
        if (!DdStringUtils.isEmpty(nicknameVal)) {
            nicknameView.setText(nicknameVal);
        }

        Button save = (Button) findViewById(R.id.to_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeNickname();
            }
        });
    }

    private void changeNickname() {
        // Empty input is rejected locally with a toast and no request; DdStringUtils.isEmpty
        // decides what counts as empty.
        if (DdStringUtils.isEmpty(nicknameView.getText().toString())) {
            showToast("请输入昵称");
            return;
        }
        // The name is captured as final so the callback stores exactly the text that was sent,
        // even if the field is edited while the request is running.
        final String nickName = nicknameView.getText().toString();
        YzServiceImpl.getInstance().changeNickname(this,
                UserHolder.getInstance().getUser().getToken(), nickName, new DdResult.Callback() {

                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200) {
                            showToast("修改成功");
                            V2TIMUserFullInfo userInfo = new V2TIMUserFullInfo();
                            userInfo.setNickname(nickName);
                            UserHolder.getInstance().setNickname(nickName);
                            DdImUtil.getInstance().updateInfo(DdMeNicknameActivity.this, userInfo);// 修改昵称
                            finish();
                        }else if (result != null) {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                    }
                });
    }
}
