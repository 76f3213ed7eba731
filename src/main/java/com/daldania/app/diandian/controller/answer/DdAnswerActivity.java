/*
 * Hosts a one-tab ViewPager, titled "问答" and backed by DdAnswerOneFragment, under a title bar that
 * can be swapped for a search bar. A submitted query is passed to the fragment on the current page
 * through setWd. Cancelling hides the search bar and passes null to clear the term. onCreate runs
 * initData before initView, because initView sizes and attaches the pager from the lists initData
 * fills.
 */
package com.daldania.app.diandian.controller.answer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.SearchViewUtil;

import java.util.ArrayList;

public class DdAnswerActivity extends DdBaseActivity {

    private ArrayList<String> titleList = new ArrayList<String>();
    /**
     * Kept in step with titleList: the pager reads its page count from titleList and its pages
     * from this list by the same index.
     */
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<DdBaseCFragment>();
    private FragmentPagerAdapter mPageAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * A direct reference to the only page, so search terms can be sent to it without looking it up
     * through the adapter.
     */
    private DdAnswerOneFragment answerOneFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_main);
        initData();
        initView();
        initAction();
        doRefresh(fragmentList, viewPager);
    }

    private void initData() {
        titleList.clear();
        titleList.add("问答");
        fragmentList.clear();
        answerOneFragment = new DdAnswerOneFragment();
        fragmentList.add(answerOneFragment);
        // getCount uses titleList.size(), so adding a title without a matching fragment would make
        // getItem index past the end of fragmentList.
        mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public CharSequence getPageTitle(int i) {
                return titleList.get(i);
            }

            @Override
            public int getCount() {
                return titleList.size();
            }
        };
    }

    private void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(mPageAdapter);
        // With one fragment this passes 0. ViewPager raises values below 1 to 1.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        tabLayout.setupWithViewPager(viewPager);

        LinearLayout soBox = findViewById(R.id.so_box);
        LinearLayout titleBox = findViewById(R.id.title_box);
        //搜索
        SearchView searchView = (SearchView) findViewById(R.id.search);
        SearchViewUtil.setSearchView(this, searchView, R.mipmap.souicon, "搜动态 用户 新鲜事");
        //取消搜索
        Button toCancel = findViewById(R.id.to_cancel);
        toCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soBox.setVisibility(View.GONE);
                titleBox.setVisibility(View.VISIBLE);
                // Null here clears the fragment's search term after the search bar is closed.
                setCurrentFmWd(null);
            }
        });
        //进行搜索
        TextView toSo = findViewById(R.id.to_so);
        toSo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soBox.setVisibility(View.VISIBLE);
                titleBox.setVisibility(View.GONE);
            }
        });
        //确定搜索
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                setCurrentFmWd(s);//搜索
                // Returning false leaves SearchView to carry out its default submit handling after
                // the term is forwarded.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }

    /**
     * Only page 0 receives the term, and page 0 is the one tab this pager holds.
     */
    private void setCurrentFmWd(String wd) {
        if (viewPager.getCurrentItem() == 0) {
            System.out.println("wd---------->" + wd);
            answerOneFragment.setWd(wd);
        }
    }

    private void initAction() {
        Button back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
