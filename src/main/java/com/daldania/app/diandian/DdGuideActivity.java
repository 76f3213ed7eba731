/*
 * Shows a full-screen, swipeable run of four guide images with a row of dot indicators and a start
 * button that opens DdMainActivity and closes this screen. onCreate builds the pager first and
 * then the dots, whose count comes from the pager's view list. onPageSelected, which the activity
 * registers on itself, keeps the red dot and the button's visibility in step with the current
 * page. On launch it also drops a stored DownloadManager download id, if there is one.
 */
package com.daldania.app.diandian;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.daldania.app.common.common.adapter.GuidePageAdapter;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.common.common.util.WindowUtil;

import java.util.ArrayList;
import java.util.List;

public class DdGuideActivity extends DdBaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager vp;
    private List<View> viewList;
    private ViewGroup vg;
    private ImageButton ib_start;
    private ImageView iv_point;
    /**
     * One dot per page, index-aligned with viewList, so onPageSelected can colour dot i for page
     * i.
     */
    private ImageView[] ivPointArray;
    //页面的图片数组
    private int[] imageIdArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.setFullScreen(this);
        initAction();
        checkApkPackage();
    }

    private void initAction() {
        // Window features have to be requested before setContentView, otherwise the framework
        // rejects the request.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.guide);
        this.ib_start = (ImageButton) findViewById(R.id.guide_ib_start);
        this.ib_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(DdGuideActivity.this, DdMainActivity.class));
                finish();
            }
        });

        // initViewPager must run before initPoint, because initPoint sizes the dot array from
        // viewList, which is null until the pager is built.
        this.initViewPager();
        this.initPoint();
    }

    private void checkApkPackage() {
        // Reads the saved id with 0 as the default, so no stored id means nothing is removed. A
        // positive id is removed from DownloadManager and its key deleted, so a given stored id is
        // handled only once.
        Long downloadId = (Long) StorageUtils.getInstance().get("DD_KEY_DOWNLOADMANAGER_ID", 0L);
        if (!DdStringUtils.isEmpty(downloadId) && downloadId > 0) {
            DownloadManager downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
            // 删除已存在下载Manager内
            downloadManager.remove(downloadId);
            StorageUtils.getInstance().remove("DD_KEY_DOWNLOADMANAGER_ID");
        }
    }

    private void initPoint() {
        this.vg = (ViewGroup) super.findViewById(R.id.guide_ll_point);
        this.ivPointArray = new ImageView[this.viewList.size()];

        int code = this.viewList.size();
        for (int i = 0; i < code; i++) {
            //创建点指示图片
            this.iv_point = new ImageView(DdGuideActivity.this);
            //设置背景大小
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            // The constructor takes pixels, so each dot is 20x20 px with 5 px on either side; four
            // dots span 120 px.
            layoutParams.setMargins(5, 0, 5, 0);
            this.iv_point.setLayoutParams(layoutParams);
            this.iv_point.setPadding(30, 0, 30, 0);
            this.ivPointArray[i] = this.iv_point;

            //第一个默认为选中状态，所以点资源为第0个，第一页
            if (i == 0) {
                this.ivPointArray[i].setBackgroundResource(R.color.colorRed);
            } else {
                this.ivPointArray[i].setBackgroundResource(R.color.DdTitleGrayColor);
            }
            //将imageview添加到vgroup中
            this.vg.addView(this.ivPointArray[i]);
        }
    }

    private void initViewPager() {
        this.vp = (ViewPager) super.findViewById(R.id.guide_vp);
        // The page count follows this array, and onPageSelected also loops over its length, so
        // adding an image adds both a page and a dot.
        this.imageIdArray = new int[]{R.mipmap.e0, R.mipmap.e1, R.mipmap.e2, R.mipmap.e3};
        this.viewList = new ArrayList<View>();
        ImageView imageView;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int imageId : this.imageIdArray) {
            imageView = new ImageView(DdGuideActivity.this);
            imageView.setLayoutParams(layoutParams);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imageId);
            viewList.add(imageView);
        }

        // 加入适配器
        this.vp.setAdapter(new GuidePageAdapter(this.viewList));
        this.vp.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int arg0) {
        int code = this.imageIdArray.length;
        for (int i = 0; i < code; i++) {
            // The selected dot is set red on every pass and every other dot grey, so only the
            // selected one ends red; for example arg0 = 2 of 4 leaves dots 0, 1 and 3 grey.
            this.ivPointArray[arg0].setBackgroundResource(R.color.colorRed);
            if (arg0 != i) {
                this.ivPointArray[i].setBackgroundResource(R.color.DdTitleGrayColor);
            }
        }
        // The start button shows only on the last page, which is index 3 with four images; swiping
        // back hides it again.
        if (arg0 == this.imageIdArray.length - 1) {
            ib_start.setVisibility(View.VISIBLE);
        } else {
            ib_start.setVisibility(View.GONE);
        }
    }
}
