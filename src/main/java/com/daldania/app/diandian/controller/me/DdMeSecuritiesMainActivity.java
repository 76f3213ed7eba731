/*
 * Entry screen for exchanges. Each of its three controls opens one screen: the address screen, the
 * record list or the add form. It passes no extras and expects no result.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdMeSecuritiesMainActivity extends DdBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_securities_main);
        initAction();
    }

    private void initAction() {
        // 兑换地址
        LinearLayout toaddr = findViewById(R.id.to_addr);
        toaddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSecuritiesMainActivity.this, DdMeSecuritiesAddrActivity.class);
                startActivity(intent);
            }
        });
        // 兑换列表
        LinearLayout tolist = findViewById(R.id.to_list);
        tolist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSecuritiesMainActivity.this, DdMeSecuritiesListActivity.class);
                startActivity(intent);
            }
        });
        // 点击提交
        Button save = findViewById(R.id.to_save);
        // The submit button opens the add form with no UP_SECURITIES extra and without waiting for
        // a result, unlike the list's edit button.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DdMeSecuritiesMainActivity.this, DdMeSecuritiesAddActivity.class);
                startActivity(intent);
            }
        });
    }
}
