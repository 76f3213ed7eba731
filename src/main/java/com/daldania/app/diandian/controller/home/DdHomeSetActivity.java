/*
 * Screen that only inflates the home_set layout when it is created and adds no behavior of its
 * own.
 */
package com.daldania.app.diandian.controller.home;

import android.os.Bundle;

import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

public class DdHomeSetActivity extends DdBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_set);

    }

}
