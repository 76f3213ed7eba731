/*
 * Hosts the points-exchange screen: a TabLayout bound to a ViewPager whose only page is a
 * DdPointsExchangeOneFragment with an empty tab title. onCreate builds the lists and the adapter,
 * then attaches them to the views, then wires the back button, and finally hands the fragments and
 * pager to the inherited doRefresh.
 */
package com.daldania.app.diandian.controller.points;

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

public class DdPointsExchangeActivity extends DdBaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter mPageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.points_main);
        initData();//初始化数据
        initView();//初始化控件
        initAction();//初始化一些动作
        // Runs last, so that viewPager and the fragments already exist when they are passed in.
        doRefresh(fragmentList, viewPager);
    }

    private void initData()
    {
        titleList.clear();
        // titleList and fragmentList must stay the same length and in the same order, because
        // getCount uses one list and getItem the other.
        titleList.add("");
        fragmentList.clear();
        fragmentList.add(new DdPointsExchangeOneFragment());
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
                // With one title there is one page, so the tab strip shows a single empty tab.
                return titleList.size();
            }
        };
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(mPageAdapter);
        // With one fragment this passes 0; ViewPager raises any value below 1 to its default of 1.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initAction() {
        Button back = (Button)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
