/*
 * Hosts two goods pages in a ViewPager with a TabLayout strip and a back button. onCreate first
 * builds the titles, fragments and pager adapter, then binds them to the views, then wires the
 * back button, and finally passes the fragment list and pager to the base class's doRefresh.
 */
package com.daldania.app.diandian.controller.remgoods;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;

import java.util.ArrayList;

public class DdRemGoodsActivity extends DdBaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab titles by page index. They must stay the same length as fragmentList, because getCount
     * uses this size while getItem indexes fragmentList.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    /**
     * Page 0 is DdRemGoodsTwoFragment under the first title and page 1 is DdRemGoodsOneFragment
     * under the second.
     */
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter mPageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.rem_goods_main);
        this.initData();
        // initData must come before initView, or the ViewPager would receive a null adapter.
        this.initView();
        this.initAction();
        this.doRefresh(fragmentList, this.viewPager);
    }

    private void initData(){
        this.titleList.clear();
        this.titleList.add("热门");
        this.titleList.add("团品");
        this.fragmentList.clear();
        this.fragmentList.add(new DdRemGoodsTwoFragment());
        this.fragmentList.add(new DdRemGoodsOneFragment());

        // The adapter hands back the already created fragment instances instead of building new
        // ones per position.
        this.mPageAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
            @Nullable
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
        this.tabLayout = this.findViewById(R.id.tabLayout);
        this.viewPager = this.findViewById(R.id.viewPager);
        this.viewPager.setAdapter(this.mPageAdapter);
        // With two pages this limit is 1, so the page next to the current one stays alive and both
        // fragments keep their loaded lists while the user swipes.
        this.viewPager.setOffscreenPageLimit(this.fragmentList.size()-1);
        // The tabs are built from the adapter's getPageTitle, so this call needs the adapter to be
        // set first.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    private void initAction(){
        Button backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



}
