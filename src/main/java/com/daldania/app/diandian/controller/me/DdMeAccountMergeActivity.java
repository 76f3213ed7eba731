/*
 * Shows the two accounts involved in a merge, decoded from the JSON in the "data" extra, and asks
 * the server to merge the WeChat user into the phone user when the button is tapped. On success
 * the locally held user becomes the phone account. It takes the new token when the server returns
 * one, and the user is saved back through UserHolder.
 */
package com.daldania.app.diandian.controller.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdAccountMerge;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

/**
 * 账号合并：要绑定的手机号或微信已属于另一个账号时（绑定返回202），显示两个账号并合并为手机号账号。
 * Extras: "msg" the server's message, "data" the DdAccountMerge as JSON.
 */
public class DdMeAccountMergeActivity extends DdBaseActivity {

    private DdAccountMerge merge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_account_merge);
        initAction();
    }

    private void initAction() {
        // If decoding gives null, the two account labels stay as laid out and the merge button
        // only shows a toast.
        merge = JsonUtils.jsonToPojo(getIntent().getStringExtra("data"), DdAccountMerge.class);
        ((TextView) findViewById(R.id.msg)).setText(getIntent().getStringExtra("msg"));
        if (merge != null) {
            ((TextView) findViewById(R.id.tel)).setText("手机号账号：" + merge.getTel());
            ((TextView) findViewById(R.id.weixin_nickname)).setText("微信账号：" + merge.getWeixinNickname());
        }
        findViewById(R.id.to_merge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userTelAndWeixinMerge();
            }
        });
    }

    /**
     * 合并后服务器返回手机号账号的新token，保存后继续使用
     */
    private void userTelAndWeixinMerge() {
        if (merge == null) {
            showToast("账号信息有误");
            return;
        }
        // The arguments go in the order token, WeChat user id, phone user id.
        YzServiceImpl.getInstance().userTelAndWeixinMerge(this, UserHolder.getInstance().getUser().getToken(),
                merge.getWeixinUserid(), merge.getTelUserid(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        if (result != null && result.getStatus() == 200) {
                            DdTokenUser user = UserHolder.getInstance().getUser();
                            // The data is turned into the token with String.valueOf. Without data
                            // the old token is kept, but the user id still switches to the phone
                            // account.
                            if (result.getData() != null) {
                                user.setToken(String.valueOf(result.getData()));
                            }
                            user.setUserid(merge.getTelUserid());
                            UserHolder.getInstance().setUser(user);
                            showMsg("合并成功", true);
                        } else {
                            showMsg(result != null ? result.getMsg() : "系统繁忙", false);
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                        // A network failure leaves the held user untouched.
                        showToast("接口异常");
                    }
                });
    }
}
