/*
 * Shows the signed-in user's blue diamond account summary and opens its detail list. onCreate
 * wires both the to_do button and the box container to DdMeDiamondListActivity, then fetches the
 * summary once. A successful response fills eight text views with the per-source diamond counts,
 * the total and the update time. There is no refresh gesture on this screen.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdDiamond;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.DateUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.YzService;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

/**
 * 个人中心-蓝钻账户
 */
public class DdMeDiamondActivity extends DdBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_diamond);

        initAction();
        // Passing null means nothing waits for this request to finish.
        getMyDiamondInfo(null);
    }

    private void initAction(){
        LinearLayout box = findViewById(R.id.box);
        Button toDo = findViewById(R.id.to_do);
        // The label set here replaces whatever text the layout gives the button.
        toDo.setText("查看明细");
        toDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DdMeDiamondActivity.this, DdMeDiamondListActivity.class);
                startActivity(intent);
            }
        });

        // The box and the button start the same activity, so either tap opens the details.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DdMeDiamondActivity.this, DdMeDiamondListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches one summary object, not a list. The views are only filled
     * when the status is 200 and the data is not null; otherwise the layout's default text stays.
     */
    private void getMyDiamondInfo(final DdResult.DoAction doAction) {
        YzService yzService = YzServiceImpl.getInstance();
        // The token is read with no null check on the user, so this screen assumes someone is
        // signed in.
        String token = UserHolder.getInstance().getUser().getToken();
        yzService.getMyDiamondInfo(this, token, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result != null && result.getStatus() == 200){
                    // The cast assumes the service delivers a DdDiamond as data; any other type
                    // throws ClassCastException.
                    DdDiamond diamond = (DdDiamond)result.getData();
                    if(diamond != null){
                        // The views are looked up on each success rather than held in fields.
                        TextView signIn = findViewById(R.id.signin);
                        TextView referral = findViewById(R.id.referral);
                        TextView lockFans = findViewById(R.id.lockfans);
                        TextView team = findViewById(R.id.team);
                        TextView tips = findViewById(R.id.tips);
                        TextView shopping = findViewById(R.id.shopping);
                        TextView total = findViewById(R.id.total);
                        TextView updateTime = findViewById(R.id.update_time);

                        signIn.setText("签到蓝钻：" + diamond.getSignInDiamond());
                        referral.setText("推广蓝钻：" + diamond.getReferralDiamond());
                        lockFans.setText("锁粉蓝钻：" + diamond.getLockFansDiamond());
                        team.setText("团队蓝钻：" + diamond.getTeamDiamond());
                        tips.setText("礼物蓝钻：" + diamond.getTipsDiamond());
                        shopping.setText("购物蓝钻：" + diamond.getShoppingDiamond());
                        total.setText("总计蓝钻：" + diamond.getTotalDiamond());
                        updateTime.setText("更新时间：" + DateUtils.getTime(diamond.getUpdateTime()));

                    }
                }
                // true is reported even when the status was not 200 and nothing was shown.
                if(doAction != null){
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult result) {
                if(doAction != null){
                    doAction.isDo(false);
                }
            }
        });
    }

}
