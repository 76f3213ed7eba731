/*
 * Hosts a ViewPager with tabs built from two parallel lists, titles and fragments, currently a
 * single tab holding DdInvitationOneFragment. onCreate must call initData first so the lists and
 * adapter exist before initView attaches the adapter to the pager and links the TabLayout to it.
 * The fragment list and pager are then handed to the base class's doRefresh. The back button
 * finishes the activity.
 */
package com.daldania.app.diandian.controller.invitation;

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

public class DdInvitationActivity extends DdBaseActivity {
    private ArrayList<String> titleList = new ArrayList<>();  // 页卡标题集合
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentPagerAdapter mPageAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_main);
        initData();
        initView();
        initAction();
        this.doRefresh(fragmentList, viewPager);
    }

    private void initData() {
        titleList.clear();
        titleList.add("娱乐约玩");
        fragmentList.clear();
        fragmentList.add(new DdInvitationOneFragment());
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
                // The page count comes from titleList, so titleList and fragmentList must stay the
                // same length or getItem goes out of range.
                return titleList.size();
            }
        };
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(mPageAdapter);
        // With one fragment this passes 0; ViewPager treats any limit below 1 as its default of 1.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initAction() {
        ((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
