/*
 * Shows the chat profile of whoever is logged in to the IM SDK. initAction reads the login user id
 * synchronously. With none, it shows a not-logged-in text and stops. Otherwise it writes the
 * account id at once, then asks the SDK for the full profile and fills the nickname and avatar in
 * the async callback.
 */
package com.daldania.app.diandian.controller.msg;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.Collections;
import java.util.List;

/**
 * 我的聊天资料：当前登录 IM 的头像、昵称和账号
 */
public class DdMsgMeActivity extends DdBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_me);
        initAction();
    }

    private void initAction() {
        final TextView nickname = findViewById(R.id.nickname);
        final TextView userid = findViewById(R.id.userid);
        final ImageView usericon = findViewById(R.id.usericon);
        String loginUser = V2TIMManager.getInstance().getLoginUser();
        if (loginUser == null) {
            nickname.setText("当前未登录");
            return;
        }
        userid.setText("账号：" + loginUser);
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(loginUser), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infos) {
                // Only one id was requested, so the first entry is that user's profile.
                V2TIMUserFullInfo info = infos.get(0);
                // An empty nickname falls back to the user id.
                nickname.setText(!DdStringUtils.isEmpty(info.getNickName()) ? info.getNickName() : info.getUserID());
                // Without a face URL, the layout's default image stays in place.
                if (!DdStringUtils.isEmpty(info.getFaceUrl())) {
                    Glide.with(DdMsgMeActivity.this).load(info.getFaceUrl()).into(usericon);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // The SDK's error text is shown, and the account id already set stays.
                showToast(desc);
            }
        });
    }
}
