/*
 * Shows whether each of the six certification kinds has passed, and opens the entry screen for the
 * one that is tapped. ROW_IDS and ROW_NAMES are parallel arrays. Their index plus one is the
 * certificationType sent to DdMeCertificationDoActivity, and the same index matches the order of
 * the flags read from the server result. The status reloads on every resume, so a change made on
 * the entry screen shows on return.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdCertification;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

/**
 * 我的认证：六类认证（身份、工作、收入、资产、职业、学历）各自是否已通过，点击进入填写页，
 * 认证类别 certificationType 依次为 1 到 6。
 */
public class DdMeCertificationActivity extends DdBaseActivity {

    /**
     * The row order must stay in step with ROW_NAMES and with the flags array in
     * getMyCertification, because all three are matched by index.
     */
    private static final int[] ROW_IDS = {R.id.identity, R.id.job, R.id.income, R.id.property, R.id.professional, R.id.diploma};
    private static final String[] ROW_NAMES = {"身份认证", "工作认证", "收入认证", "资产认证", "职业认证", "学历认证"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_certification);
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMyCertification();
    }

    private void initAction() {
        for (int i = 0; i < ROW_IDS.length; i++) {
            // Copied into a final local so each listener keeps its own value. For example, index 2
            // (income) sends type 3.
            final int certificationType = i + 1;
            findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DdMeCertificationActivity.this, DdMeCertificationDoActivity.class);
                    intent.putExtra("certificationType", certificationType);
                    startActivity(intent);
                }
            });
        }
    }

    private void getMyCertification() {
        // Without a user, a login broadcast is sent and this screen closes.
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            finish();
            return;
        }
        YzServiceImpl.getInstance().getMyCertification(this, UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if (result != null && result.getStatus() == 200 && result.getData() != null) {
                    DdCertification c = (DdCertification) result.getData();
                    Integer[] flags = {c.getIdentity(), c.getJob(), c.getIncome(), c.getProperty(), c.getProfessional(), c.getDiploma()};
                    for (int i = 0; i < ROW_IDS.length; i++) {
                        // Only a flag equal to 1 counts as passed. Null or any other value shows
                        // 未认证.
                        boolean passed = flags[i] != null && flags[i] == 1;
                        ((TextView) findViewById(ROW_IDS[i])).setText(ROW_NAMES[i] + (passed ? "（已认证）" : "（未认证）"));
                    }
                }
            }

            @Override
            public void failed(DdResult result) {
            }
        });
    }
}
