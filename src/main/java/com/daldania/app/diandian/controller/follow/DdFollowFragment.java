/*
 * Builds a three-tab pager for followed content. initData fills two parallel lists, one of tab
 * titles and one of child fragments, and creates an adapter that reads both. initView binds that
 * adapter to the ViewPager and links the TabLayout to it. doAction runs these two steps in that
 * order, because initView needs the adapter, and then hands the fragment list and pager to the
 * inherited doRefresh.
 */
package com.daldania.app.diandian.controller.follow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;

import java.util.ArrayList;

public class DdFollowFragment extends DdBaseCFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter mPageAdapter;

    @Override
    protected void doAction() {
        initData();
        initView();
        doRefresh(fragmentList, viewPager);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        titleList.clear();
        titleList.add("最新");
        titleList.add("问答");
        titleList.add("列表");
        fragmentList.clear();
        fragmentList.add(new DdFollowOneFragment());
        fragmentList.add(new DdFollowThreeFragment());
        fragmentList.add(new DdFollowTwoFragment());
        // The page count comes from titleList while the pages come from fragmentList, so the two
        // lists must stay the same length and in matching order. Position 1 pairs the "问答" title
        // with DdFollowThreeFragment, and position 2 pairs "列表" with DdFollowTwoFragment.
        mPageAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
        tabLayout = mainView.findViewById(R.id.tabLayout);
        viewPager = mainView.findViewById(R.id.viewPager);
        viewPager.setAdapter(mPageAdapter);
        // With three fragments the limit is 3 - 1 = 2, so from any tab the other two pages stay
        // retained instead of being destroyed when swiped away.
        viewPager.setOffscreenPageLimit(fragmentList.size()-1);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int doLayout() {
        return R.layout.follow_main;
    }
}
