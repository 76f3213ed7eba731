/*
 * Builds the home tab screen: a two-page pager of feed fragments under tabs, a search box,
 * shortcut icons that open other screens, an auto-rotating banner and a filter popup. initData
 * must run before initView, because the adapter that initView hands to the pager is created in
 * initData. doAction wires the listeners, refreshes the pages, starts the banner and hooks up the
 * filter bar. certificationType is the state shared by the pager and the popup: selecting a page
 * resets it to -1, the popup highlights the entry whose position equals it, and choosing an entry
 * stores the new value and passes it to whichever feed page is showing. The banner helper is
 * restarted in onResume and paused in onPause.
 */
package com.daldania.app.diandian.controller.index;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.daldania.app.common.common.util.SoftKeyboardUtil;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.picker.BasePopupWindow;
import com.daldania.app.diandian.common.util.SearchViewUtil;
import com.daldania.app.diandian.common.util.ViewPagerUtil;
import com.daldania.app.diandian.controller.answer.DdAnswerActivity;
import com.daldania.app.diandian.controller.chatRoom.DdChatCRoomActivity;
import com.daldania.app.diandian.controller.invitation.DdInvitationActivity;
import com.daldania.app.diandian.controller.makefriends.DdMakeFriendsActivity;
import com.daldania.app.diandian.controller.me.DdMeSignInActivity;
import com.daldania.app.diandian.controller.search.DdSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class DdIndexFragment extends DdBaseCFragment {
    private TabLayout tabLayout;//tab布局
    private ViewPager viewPager;//主界面页面容器
    private FragmentPagerAdapter mPageAdapter; //页面适配器
    /**
     * Tab titles, whose count is what getCount reports, so this list and fragmentList must keep
     * the same length and order.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<>();
    private DdIndexOneFragment indexOneFragment;
    private SearchView searchView;//搜索视图
    private String wd;//搜索关键词
    private DdIndexTwoFragment indexTwoFragment;
    private ViewPagerUtil pagerUtil;//轮播工具
    private TextView toScreen;//筛选操作窗口文字
    private BasePopupWindow mPopupWindow;//弹窗
    private View typeView;
    /**
     * Current filter value; it is compared with entry positions when highlighting and replaced by
     * an entry's tag when one is chosen.
     */
    private int certificationType;//类型
    private List<TextView> tList;//筛选元素集合
    private TextView t0;
    private TextView t1;
    private TextView t2;
    private TextView t3;
    private TextView t4;
    private TextView t5;
    private TextView t6;
    private TextView t7;
    private TextView t8;

    private int doDrawCount=0;

    @Override
    protected int doLayout() {
        return R.layout.index_main;
    }
    @Override
    protected void doView() {
        initData();
        initView();
    }
    protected void doAction() {
        initAction();
        doRefresh(fragmentList,viewPager);
        doBanner();//轮播图
        doScreen();/*筛选*/
    }
    @Override
    public void onResume() {
        super.onResume();
        // The application-wide flag asks for a jump to the first page; clearing it right after
        // means one request causes one jump, not a jump on every resume.
        if(DdApplication.instance().isToIndex){
            toMd(0);
            //只跳转一次
            DdApplication.instance().isToIndex=false;
        }
        // pagerUtil only exists once doBanner has created it, so it can still be null on an early
        // resume.
        if(null!=pagerUtil)
            pagerUtil.setStart();
    }
    private void toMd(int i) {
        viewPager.setCurrentItem(i);
    }

    /**
     * Expands the header first, then reloads the visible page and scrolls its list to the top; the
     * index from the pager is used directly with fragmentList, whose order matches the tabs.
     */
    public void refreshCurrentItem(){
        int current=viewPager.getCurrentItem();
        scrollToTop();
        fragmentList.get(current).doData();
        fragmentList.get(current).scrollToTop();
    }
    public void scrollToTop() {
        super.scrollToTop();
        // Setting the Behavior's top-and-bottom offset to 0 returns a collapsed app bar to its
        // fully expanded position; layout params without an AppBarLayout.Behavior are left alone.
        View appbarlayout = mainView.findViewById(R.id.appBarLayout);
        AppBarLayout appBarLayout = (AppBarLayout) appbarlayout;
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            appBarLayoutBehavior.setTopAndBottomOffset(0);
        }
    }
    private void initData() {
        // Both lists are cleared first so a second call rebuilds the two pages instead of
        // appending duplicates.
        titleList.clear();
        titleList.add("热门");
        titleList.add("最新");

        indexOneFragment = new DdIndexOneFragment();
        indexTwoFragment = new DdIndexTwoFragment();
        fragmentList.clear();
        fragmentList.add(indexOneFragment);
        fragmentList.add(indexTwoFragment);

        // Uses the child fragment manager because the pages live inside this fragment; getItem
        // hands out the two prebuilt instances rather than creating new ones.
        mPageAdapter = new FragmentPagerAdapter(getChildFragmentManager()){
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
        tabLayout = (TabLayout) mainView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) mainView.findViewById(R.id.viewPager);
        viewPager.setAdapter(mPageAdapter);
        // With two pages the limit is 1, so the page that is not showing is kept alive while the
        // user swipes.
        viewPager.setOffscreenPageLimit(fragmentList.size()-1);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                // Any page change drops the filter selection, so the next popup opens with nothing
                // highlighted and a chosen entry whose tag isn't -1 counts as a new value.
                certificationType=-1;
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        searchView = (SearchView) mainView.findViewById(R.id.search);
        SearchViewUtil.setSearchView(getContext(),searchView,R.mipmap.souicon,"搜动态 用户 新鲜事");
        setAppBarOffsetAction();
    }
    private void initAction(){
        // Tapping the header outside the search box takes focus away from it and hides the soft
        // keyboard.
        LinearLayout linearLayout=(LinearLayout)mainView.findViewById(R.id.header_box);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.clearFocus();
                SoftKeyboardUtil.hideSoftKeyboard(view);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting opens the search screen with the submitted text; returning false
                // keeps the SearchView's default submit handling.
                toWd(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // wd follows every edit, but the search screen is given the submitted string s,
                // not wd.
                wd=s;
                return false;
            }
        });
        // 直播间按钮
        ImageView toChatRoom = (ImageView) mainView.findViewById(R.id.to_room);
        toChatRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toRoom();
            }
        });
        // 点点邀按钮
        ImageView toInvitation = (ImageView) mainView.findViewById(R.id.to_invitation);
        toInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),DdInvitationActivity.class);
                startActivity(intent);
            }
        });
        // 点点问答按钮
        ImageView wenda = (ImageView) mainView.findViewById(R.id.to_wenda);
        wenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),DdAnswerActivity.class);
                startActivity(intent);
            }
        });
        // 点点交友按钮
        ImageView makefriends = (ImageView) mainView.findViewById(R.id.to_make_friends);
        makefriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),DdMakeFriendsActivity.class);
                startActivity(intent);
            }
        });
        // 点点签到按钮
        ImageView toSignin = (ImageView) mainView.findViewById(R.id.to_signin);
        toSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A signed-out user gets the login broadcast instead of the sign-in screen; toRoom
                // applies the same check.
                if(UserHolder.getInstance().getUser()==null) {
                    sendLoginBroad();
                }else {
                    Intent intent = new Intent(getContext(), DdMeSignInActivity.class);
                    startActivity(intent);
                }
            }
        });
        toSignin.setAnimation(shakeAnimation(6));
    }
    /**
     * 抖动动画
     * @param counts :1秒钟内抖动多少下
     * @return
     */
    public Animation shakeAnimation(int counts) {
        // TranslateAnimation from 0 to 2 px shaped by CycleInterpolator(counts), whose output runs
        // between -1 and 1, so the view swings between -2 and 2 px on both axes, counts times per
        // 2000 ms run; it starts after 1000 ms and repeatCount 1 plays it twice, e.g. 6 gives 12
        // swings in 4 s.
        Animation translateAnimation = new TranslateAnimation(0, 2, 0, 2);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setStartOffset(1000);
        translateAnimation.setRepeatCount(1);
        translateAnimation.setDuration(2000);
        return translateAnimation;
    }
    public void sendLoginBroad() {
        Intent intent = new Intent();
        // The login flow is left to whatever receiver listens for this action string, so the
        // string must match the receiver's filter exactly.
        intent.setAction("DD_RECEIVER_LOGIN");
        getActivity().sendBroadcast(intent);
    }
    private void toWd(String s) {
        Intent intent=new Intent(getContext(),DdSearchActivity.class);
        intent.putExtra("wd",s);
        startActivity(intent);
        //去焦点
        searchView.clearFocus();
    }
    private void toRoom() {
        if(UserHolder.getInstance().getUser()==null) {
            sendLoginBroad();
        }else {
            Intent intent=new Intent(getContext(), DdChatCRoomActivity.class);
            startActivity(intent);
        }
    }
    /**
     * paper轮播
     */
    private void doBanner(){
        //轮播图的图片和图片对应的跳转页面
        List<String> urlList = new ArrayList<>();
        urlList.add("https://sso.app.example/js/app/banner/banner01.jpg");
        urlList.add("https://sso.app.example/js/app/banner/banner00.jpg");
        urlList.add("https://sso.app.example/js/app/banner/banner02.jpg");
        List<String> uidList = new ArrayList<>();
        // Each entry matches the banner image at the same index: an activity class name and a
        // number joined by a comma, handed to ViewPagerUtil as they are.
        uidList.add("com.daldania.app.diandian.controller.remgoods.DdRemGoodsActivity,0");
        uidList.add("com.daldania.app.diandian.controller.remgoods.DdRemGoodsActivity,0");
        uidList.add("com.daldania.app.diandian.controller.me.DdMeSignInActivity,1");
        if (0 < urlList.size()) {
            View view = mainView.findViewById(R.id.vpbox);
            pagerUtil = new ViewPagerUtil(getContext(), view);
            // 自定义图片url页面显示
            pagerUtil.setCustomImgUrlPageList(urlList,uidList);
            // 自定义任务(10秒)、
            pagerUtil.toTask(10000);
        }

    }
    /**
     * 暂停轮播
     */
    @Override
    public void onPause() {
        super.onPause();
        // The rotation is paused while the fragment is not visible and resumed by setStart in
        // onResume.
        if(null!=pagerUtil)
            pagerUtil.waiting();
    }
    //筛选功能:菜单点击事件
    private void doScreen() {

        // 弹窗
        LinearLayout screen =(LinearLayout) mainView.findViewById(R.id.screen);
        screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopup(v);
            }
        });
    }
    private void setPopup(View v) {
        // The label shows the collapse text while the popup is open; the dismiss listener puts the
        // filter text back however the popup closes.
        toScreen = (TextView) mainView.findViewById(R.id.to_screen);
        toScreen.setText("收起");
        // 一个自定义的布局，作为显示的内容
        BasePopupWindow.PopupWindowBuilder popupWindowBuilder = new BasePopupWindow.PopupWindowBuilder(getContext())
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        toScreen.setText("筛选");
                    }
                }).setView(R.layout.picker_notice_sort)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow = popupWindowBuilder.create();
        // The builder's window is replaced by the instance showAsDropDown returns, anchored under
        // the tapped bar; that instance is the one setTypeAction later dismisses.
        mPopupWindow = mPopupWindow.showAsDropDown(v, 0, 0);
        typeView = mPopupWindow.getmContentView();

        // 初始标签
        t0 = (TextView) typeView.findViewById(R.id.t0);
        t1 = (TextView) typeView.findViewById(R.id.t1);
        t2 = (TextView) typeView.findViewById(R.id.t2);
        t3 = (TextView) typeView.findViewById(R.id.t3);
        t4 = (TextView) typeView.findViewById(R.id.t4);
        t5 = (TextView) typeView.findViewById(R.id.t5);
        t6 = (TextView) typeView.findViewById(R.id.t6);
        t7 = (TextView) typeView.findViewById(R.id.t7);
        t8 = (TextView) typeView.findViewById(R.id.t8);
        tList=new ArrayList<>();
        tList.add(t0);
        tList.add(t1);
        tList.add(t2);
        tList.add(t3);
        tList.add(t4);
        tList.add(t5);
        tList.add(t6);
        tList.add(t7);
        tList.add(t8);
        // Highlighting compares the entry's position in tList with certificationType, while
        // setTypeAction stores the entry's tag, so the saved choice is highlighted again only when
        // an entry's tag equals its position; e.g. a value of 3 highlights t3.
        int index=0;
        for (final TextView tv : tList) {
            if(index==certificationType){
                tv.setBackground(getResources().getDrawable(R.drawable.bg_radius_4_0));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTypeAction(tv);
                }
            });
            index++;
        }
    }
    /**
     * Resets every entry to the plain background and highlights the tapped one; only a tag that
     * differs from the current value is stored and sent to the page on screen, and the popup
     * closes in both cases. The tag must parse as an integer, or parseInt throws.
     */
    private void setTypeAction(TextView tv) {
        for (TextView textv : tList) {
            textv.setBackground(getResources().getDrawable(R.drawable.bg_radius_4));
        }
        tv.setBackground(getResources().getDrawable(R.drawable.bg_radius_4_0));
        if(Integer.parseInt(tv.getTag().toString())!=certificationType) {
            certificationType=Integer.parseInt(tv.getTag().toString());
            // 刷新
            toScreen.setText("筛选");
            int position=viewPager.getCurrentItem();
            // Positions 0 and 1 follow the order the fragments were added in initData.
            if(position==0){
                indexOneFragment.setNoticeSort(certificationType);
            }else if(position==1){
                indexTwoFragment.setNoticeSort(certificationType);
            }
        }
        mPopupWindow.dissmiss();
    }
}
