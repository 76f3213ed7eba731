/*
 * Full-screen image viewer that pages either through drawable resource ids from the "resources"
 * extra or through image URLs from the "images" extra, in the vpbox pager. While it is open the
 * app-wide isToRefreshData flag is off, and onDestroy turns it back on.
 */
package com.daldania.app.diandian.common.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.daldania.app.common.common.util.WindowUtil;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.List;

public class ImgShowActivity extends DdBaseActivity {
    private void initView() {
        WindowUtil.setBarAndNavigation(getWindow(), 0); // 设置状态文字色

        initResourcesView();
        initImgUrlsView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DdApplication.instance().isToRefreshData = false;

        setContentView(R.layout.activity_imgshow);
        initView();
    }

    private void initResourcesView() {
        // Each non-empty list builds its own ViewPagerUtil on the same vpbox; the URL list is
        // built second.
        List<Integer> images = getIntent().getIntegerArrayListExtra("resources");
        if (images != null && images.size() > 0) {
            View vpBox = findViewById(R.id.vpbox);

            new ViewPagerUtil(this, vpBox).setImgResPageList(images);
        }
    }

    private void initImgUrlsView() {
        Intent intent = getIntent();

        List<String> images = intent.getStringArrayListExtra("images");
        if (images != null && images.size() > 0) {
            View vpBox = findViewById(R.id.vpbox);

            ViewPagerUtil vpUtil = new ViewPagerUtil(this, vpBox);
            vpUtil.setImgUrlPageList(images);
            // Only positive positions move the pager, since 0 is both the default and the first
            // page.
            if (intent.getIntExtra("position", 0) > 0) {
                vpUtil.setThisCurrentItem(intent.getIntExtra("position", 0));
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("ImgShow", "onDestroy");
        super.onDestroy();

        System.out.println("ImgShowActivity------------->onDestroy");
        DdApplication.instance().isToRefreshData = true;
    }
}
