/*
 * Consent screen whose agree button stores DD_KEY_EMPOWER_MSG through StorageUtils, which
 * DdApplication opens at start-up.
 */
package com.daldania.app.diandian;

import android.content.Intent;
import android.os.Bundle;

import com.daldania.app.common.common.util.StorageUtils;

/**
 * First-run consent screen. Agreeing stores DD_KEY_EMPOWER_MSG = 2 and goes back through the
 * welcome screen's routing; declining leaves it unset and closes the app.
 */
public class DdEmpowerActivity extends DdBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empower);
        findViewById(R.id.empower_agree).setOnClickListener(v -> {
            StorageUtils.getInstance().put("DD_KEY_EMPOWER_MSG", 2);
            // The value is stored before the welcome screen starts, and finish() takes this screen
            // off the back stack so Back does not return to it.
            startActivity(new Intent(this, DdWelcomeActivity.class));
            finish();
        });
        // Stores nothing, and ends only this screen.
        findViewById(R.id.empower_disagree).setOnClickListener(v -> finish());
    }
}
