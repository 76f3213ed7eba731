/*
 * Profile screen that asks the server for the user's center info when created and keeps only the
 * nickname from it. It links to the nickname editor and the head-picture screen. getMyCenterInfo
 * fills nicknameVal asynchronously, and the nickname link sends whatever value the field holds at
 * click time, so a click before the reply arrives sends null.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMeInfoMainActivity extends DdBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_info_main);
        // getMyCenterInfo may call finish and return early when no user is stored. initAction
        // still runs afterwards, because finish does not stop onCreate.
        getMyCenterInfo();
        initAction();
    }

    /**
     * Written only by the server callback and read by the nickname link's click handler.
     */
    private String nicknameVal;

    private void initAction() {
        TextView changeNickname = (TextView) findViewById(R.id.change_nickname);
        changeNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DdMeInfoMainActivity.this, DdMeNicknameActivity.class);
                intent.putExtra("nicknameVal", nicknameVal);
                startActivity(intent);
            }
        });
        TextView hp = (TextView) findViewById(R.id.hp);
        hp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DdMeInfoMainActivity.this, DdMeChangeHpActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getMyCenterInfo() {
        // Without a stored user there is no token to send, so the screen closes at once.
        if (UserHolder.getInstance().getUser() == null) {
            finish();
            return;
        }

        YzServiceImpl.getInstance().getMyCenterInfo(this,
                UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // A 200 reply whose data is null leaves nicknameVal unchanged.
                        if (result.getStatus().intValue() == 200) {
                            DdUserCenterInfo centerInfo = (DdUserCenterInfo) result.getData();
                            if (centerInfo != null) {
                                nicknameVal = centerInfo.getNickname();
                            }

                        } else {
                            // Any status other than 200 clears the stored user, which logs the
                            // user out locally, and closes the screen.
                            UserHolder.getInstance().clear();
                            finish();
                        }
                    }

                    @Override
                    public void failed(DdResult result) {

                    }
                });
    }
}
