/*
 * A menu screen for referrals with three entries: the user's referral code, the users they
 * referred and their locked fans. It needs a signed-in user; otherwise it sends the login
 * broadcast and closes at once.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.fans.DdLockFansActivity;

/**
 * 推荐：我的推荐码（推荐注册用）、我推荐的用户与我的锁粉。
 */
public class DdMeRemMainActivity extends DdBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_rem_main);
        // The check runs after the layout is set but before any listener is wired, so a signed-out
        // user can reach none of the three screens from here.
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            finish();
            // The return keeps initAction from running on a screen that is already finishing.
            return;
        }
        initAction();
    }

    private void initAction() {
        findViewById(R.id.to_my_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeRemMainActivity.this, DdMeCodeActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        findViewById(R.id.to_referral).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DdMeRemMainActivity.this, DdMeReferralActivity.class));
            }
        });
        findViewById(R.id.to_lock_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DdMeRemMainActivity.this, DdLockFansActivity.class));
            }
        });
    }
}
