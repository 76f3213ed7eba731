/*
 * Shows the static group-rule layout; initView and initAction are empty, so the screen has no
 * behaviour beyond the base activity.
 */
package com.daldania.app.diandian.controller.item;

import android.os.Bundle;

import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdGroupRuleActivity extends DdBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_rule);
        initView();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
    }

    private void initAction() {
    }
}
