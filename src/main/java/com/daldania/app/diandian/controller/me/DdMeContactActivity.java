/*
 * Shows a contact page whose to_call text, when tapped, opens a confirmation dialog and then the
 * phone dialer with that text as the number. onCreate sets the layout and wires the click in
 * initAction.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

/**
 * 个人中心-联系方式
 */
public class DdMeContactActivity extends DdBaseActivity {

    private EditText nicknameView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_contact);
        initView();
        initAction();
    }

    /**
     * 绑定页面元素
     */
    private void initView() {


    }

    /**
     * 安排事件
     */
    private void initAction() {

        final TextView toCall = (TextView)findViewById(R.id.to_call);
        toCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is whatever the view shows at the moment of the tap.
                callPhone(toCall.getText().toString());
            }
        });
    }

    public void callPhone(final String phoneNum) {
        new AlertDialog.Builder(this, R.style.myCorDialog).setTitle("确定跳转到电话拨号页面？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dial action only opens the dialer with the number filled in; the
                        // user still places the call.
                        Intent phoneIntent = new Intent("android.intent.action.DIAL");
                        phoneIntent.setData(Uri.parse("tel:" + phoneNum));// 设置数据
                        startActivity(phoneIntent);// 激活Activity组件
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Cancel only closes the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }
}
