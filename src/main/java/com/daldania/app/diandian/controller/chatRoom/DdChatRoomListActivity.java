/*
 * Hosts the room list for a single tag chosen in DdChatCRoomActivity. It reads the tag id and name
 * from the intent, makes one DdChatRoomOneFragment, and shows it in a ViewPager whose tab strip
 * has the tag name as its only title. initData must run before initView, because initView attaches
 * the adapter that initData creates.
 */
package com.daldania.app.diandian.controller.chatRoom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;

import java.util.ArrayList;

public class DdChatRoomListActivity extends DdBaseActivity {

    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter mPageAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(UserHolder.getInstance().getUser() == null){
            sendLoginBroad();
            finish();
            return;
        }
        setContentView(R.layout.room_main);
        initData();
        initView();
        initAction();
        doRefresh(fragmentList, viewPager);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        Intent intent = getIntent();
        // When the extra is missing, tagId is 0. That is neither local tag id, so the fragment
        // would ask for rooms of tag 0.
        int tagId = intent.getIntExtra("tagId", 0);
        String tagName = intent.getStringExtra("tagName");

        titleList.clear();
        // titleList and fragmentList share positions: getItem reads fragmentList and getCount
        // reads titleList, so the two lists must stay the same length.
        titleList.add(tagName);

        fragmentList.clear();
        DdChatRoomOneFragment one = new DdChatRoomOneFragment();
        // The fragment's tagId must be set before it is shown, because its getListData calls
        // tagId.equals; the int is boxed here, so it is never null.
        one.tagId = tagId;
        fragmentList.add((DdChatRoomOneFragment)one);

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

    /**
     * 初始化视图
     */
    private void initView(){
        tabLayout = this.findViewById(R.id.tabLayout);
        viewPager = this.findViewById(R.id.viewPager);
        viewPager.setAdapter(mPageAdapter);
        //优化设置
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        //绑定标签
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initAction(){
        Button backBut = this.findViewById(R.id.back);
        backBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
