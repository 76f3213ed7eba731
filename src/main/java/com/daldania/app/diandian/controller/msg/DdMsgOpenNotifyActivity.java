/*
 * Shows a screen for turning on message notifications. Each time it resumes it re-reads the
 * notification importance code, adds the "当前已开启" suffix to the button text only when the code is
 * 1, and binds a click that opens push settings. That click calls NotificationsUtils.openPush when
 * BrandUtil.isBrandXiaoMi is true, and openSysPush otherwise.
 */
package com.daldania.app.diandian.controller.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.NotificationsUtils;
import com.daldania.app.diandian.union.im.utils.BrandUtil;

public class DdMsgOpenNotifyActivity extends DdBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_open_notify);
        initView();

        initAction();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs in onResume rather than onCreate, so returning from the system settings refreshes
        // the label.
        doMsgNc();
    }

    private void doMsgNc() {
        TextView toSetMsgNf = this.findViewById(R.id.to_set_msg_nf);
        int importanceCode = NotificationsUtils.getImportanceCode(this);
        if(importanceCode == 1){
            toSetMsgNf.setText("去设置消息通知" + " ["+ "当前已开启" + "]" );
        }else{
            toSetMsgNf.setText("去设置消息通知");
        }
        LinearLayout toDoNf = this.findViewById(R.id.to_do_nf);
        toDoNf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (BrandUtil.isBrandXiaoMi()) {
                    NotificationsUtils.openPush(DdMsgOpenNotifyActivity.this);
                } else {
                    NotificationsUtils.openSysPush(DdMsgOpenNotifyActivity.this);
                }
            }
        });

    }

    private void initAction() {
    }

    private void initView() {
    }
}
