/*
 * Hosts a tab strip and a ViewPager whose pages come from fragmentList and whose tab titles come
 * from titleList; for now that is one video fragment with an empty title. onCreate fills both
 * lists and builds the adapter, then binds the views to it, and then hands the fragments and the
 * pager to the inherited doRefresh. The refresh layout settings block touches on the content while
 * refreshing or loading, and keep the content from moving or scrolling at those times.
 */
package com.daldania.app.diandian.controller.video;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;

import java.util.ArrayList;

public class DdVideoActivity extends DdBaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerAdapter mPageAdapter;

    // 标题
    private ArrayList<String> titleList = new ArrayList<>();
    /**
     * Runs parallel to titleList, so the page at index i has the title at titleList index i.
     * getCount reads titleList, so both lists must keep the same length.
     */
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<>();

    @Override
    public void onRefreshConf(RefreshLayout smartRefreshLayout){
        smartRefreshLayout.setDisableContentWhenRefresh(true);

        smartRefreshLayout.setDisableContentWhenLoading(true);

        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableFooterTranslationContent(false);

        smartRefreshLayout.setEnableScrollContentWhenRefreshed(false);
        smartRefreshLayout.setEnableScrollContentWhenLoaded(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_main);

        // Order matters: initView attaches mPageAdapter, which initData creates, and the offscreen
        // limit reads fragmentList.
        initData();

        initView();

        initAction();

        doRefresh(fragmentList, viewPager);
    }

    // 加载数据
    private void initData() {
        titleList.clear();
        titleList.add("");

        fragmentList.clear();
        fragmentList.add(new DdVideoOneFragment());

        mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }

            @Override
            public int getCount() {
                return titleList.size();
            }
        };
    }

    private void initView(){
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(mPageAdapter);
        // With the single fragment this gives 0, and ViewPager raises any value below 1 to its
        // default of 1.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);

        tabLayout.setupWithViewPager(viewPager);
    }

    private void initAction(){

    }
}
