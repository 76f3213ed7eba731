/*
 * Hosts a tab bar and pager with a single page, titled "旅游相亲" and backed by
 * DdMakeFriendsOneFragment, plus a back button that finishes the activity. initData must run
 * before initView, because initView hands the adapter built in initData to the ViewPager and sizes
 * its offscreen limit from fragmentList. After the click handler is wired, the inherited doRefresh
 * receives the fragment list and the pager.
 */
package com.daldania.app.diandian.controller.makefriends;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;

import java.util.ArrayList;

public class DdMakeFriendsActivity extends DdBaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * titleList and fragmentList are parallel: index i of each describes the same page. getCount
     * uses titleList's size, so both lists must keep the same length.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<DdBaseCFragment>();
    private FragmentPagerAdapter mPageAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mf_main);
        initData();
        initView();
        initAction();
        doRefresh(fragmentList,viewPager);
    }
    private void initData() {
        titleList.clear();
        titleList.add("旅游相亲");
        fragmentList.clear();
        fragmentList.add(new DdMakeFriendsOneFragment());

        // The adapter returns the stored fragment instances rather than building new ones, so each
        // page is always the same object held in fragmentList.
        mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()){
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
    private void initView() {
       tabLayout = findViewById(R.id.tabLayout);
       viewPager = (ViewPager)findViewById(R.id.viewPager);
        viewPager.setAdapter(mPageAdapter);
        // The limit is the page count minus one. With the single page here that gives 0, which
        // ViewPager raises to its default of 1.
        viewPager.setOffscreenPageLimit(fragmentList.size()-1);
        // Creates one tab per adapter page, labelled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }
    private void initAction() {
        ((Button)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
