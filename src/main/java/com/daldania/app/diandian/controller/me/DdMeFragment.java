/*
 * Builds the profile tab: a header with the current user's avatar, counts and theme background,
 * plus a three-page ViewPager with tabs. doAction must run first, because initData creates the
 * pages and adapter, initView binds them to the ViewPager and TabLayout, and initAction wires the
 * header buttons. On each resume, getMyCenterInfo reloads the header from YzServiceImpl,
 * getThemeBg reapplies the saved background, and three flags on DdApplication can jump to a given
 * page. doPBindBox decides whether to show the platform-bind banner. It uses the server's bind
 * flag and a "userid,0,time" record that the banner's close button writes to StorageUtils.
 */
package com.daldania.app.diandian.controller.me;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.DdCornerMarkUtil;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.fans.DdFansActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * The page fragments are kept in fragmentList so the adapter and toOrderMd index the same
 * instances; titleList gives both the tab labels and the page count.
 */
public class DdMeFragment extends DdBaseCFragment {
    private DdMeOneFragment oneFragment;
    private DdMeTwoFragment twoFragment;
    private DdMeThreeFragment threeFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerAdapter mPageAdapter;
    private ImageView headPortrait;

    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<>();

    @Override
    protected void doAction() {
        initData();
        initView();
        initAction();
        // Called only after initView, since it receives the ViewPager that initView has just given
        // an adapter.
        doRefresh(fragmentList, viewPager);
    }

    @Override
    public void doResumeRefreshData() {
        super.doResumeRefreshData();
        getMyCenterInfo();
        getThemeBg();
        // The three flags are checked in turn, so if more than one is set the last matching page
        // wins (order beats notice, Q&A beats both).
        if (DdApplication.instance().isToNotice) {
            toOrderMd(0);
            // Each match schedules a reset of all three flags, not only the one that fired.
            toResetVal();
        }

        if (DdApplication.instance().isToOrder) {
            toOrderMd(1);
            toResetVal();
        }

        if (DdApplication.instance().isToQa) {
            toOrderMd(2);
            toResetVal();
        }
    }

    @Override
    public void onRefreshActionBefore() {
        super.onRefreshActionBefore();
        getMyCenterInfo();
    }

    /**
     * Switches to the page at index (0 to 2) and, when that page's isDoData is set, calls its
     * doData so it loads content at once.
     */
    private void toOrderMd(Integer index) {
        viewPager.setCurrentItem(index);

        // Reads back getCurrentItem rather than using index, so the page looked up is the one the
        // ViewPager actually shows.
        if (fragmentList.get(viewPager.getCurrentItem()).isDoData)
            fragmentList.get(viewPager.getCurrentItem()).doData();

    }

    private void initData() {
        oneFragment = new DdMeOneFragment();
        twoFragment = new DdMeTwoFragment();
        threeFragment = new DdMeThreeFragment();

        // Both lists are cleared before being filled, so calling initData again does not add a
        // second set of three pages.
        titleList.clear();
        // Title order must match the fragment order below, because position n in the adapter pairs
        // titleList[n] with fragmentList[n].
        titleList.add("动态");
        titleList.add("订单");
        titleList.add("问答");

        fragmentList.clear();
        fragmentList.add(oneFragment);
        fragmentList.add(twoFragment);
        fragmentList.add(threeFragment);

        // Uses the child fragment manager because these pages live inside this fragment, not the
        // activity.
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
                // The count comes from titleList, so a title without a matching fragment would
                // make getItem go out of range.
                return titleList.size();
            }
        };
    }

    private void initView() {
        tabLayout = mainView.findViewById(R.id.tabLayout);
        viewPager = mainView.findViewById(R.id.viewPager);
        viewPager.setAdapter(mPageAdapter);
        // With three pages the limit is 2, so every page stays alive while the user swipes and
        // keeps its loaded state.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        // Must follow setAdapter, since setupWithViewPager builds the tabs from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        setAppBarOffsetAction();
    }

    private void initAction() {
        mainView.findViewById(R.id.to_me_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openPublish;
                openPublish = new Intent(getContext(), DdMeSetActivity.class);
                startActivity(openPublish);
            }
        });

        mainView.findViewById(R.id.received_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openPublish;
                openPublish = new Intent(getContext(), DdMeReceivedCommentActivity.class);
                startActivity(openPublish);
            }
        });

        headPortrait = mainView.findViewById(R.id.userhp);
        headPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openSet;
                openSet = new Intent(getContext(), DdMeSetActivity.class);
                startActivity(openSet);
            }
        });

        ((TextView) mainView.findViewById(R.id.to_theme)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(getContext(), DdMeChangeThemeActivity.class);
                startActivity(intent);
            }
        });

        ((LinearLayout) mainView.findViewById(R.id.praise_box)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(getContext(), DdMePraiseActivity.class);
                startActivity(intent);
            }
        });

        //-- platform bind box
        ((ImageView) mainView.findViewById(R.id.platform_bind_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves "userid,0,now-in-ms"; doPBindBox reads this record back to hide the banner
                // for that user for a fixed time window.
                StorageUtils.getInstance().put("DD_KEY_SHOW_PLATFORM_BIND_BOX", UserHolder.getInstance().getUser().getUserid() + ",0," + System.currentTimeMillis());
                mainView.findViewById(R.id.to_platform_bind_box).setVisibility(View.GONE);
            }
        });

        mainView.findViewById(R.id.to_platform_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(getContext(), DdMeBindPlatformActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getThemeBg() {
        if (UserHolder.getInstance().getUser() != null) {
            // The saved value is a drawable resource id stored per user id, and 0 is the default
            // when none is saved.
            Integer resId = (Integer) StorageUtils.getInstance().get("DD_KEY_THEME_BG" + UserHolder.getInstance().getUser().getUserid(), 0);
            // Only a positive id is applied; otherwise the layout's own background stays.
            if (resId > 0)
                ((ImageView) mainView.findViewById(R.id.theme_bg)).setImageResource(resId);
        }
    }

    public void getMyCenterInfo() {
        // With no logged-in user there is no token, so the request is skipped and the header keeps
        // its current values.
        if (UserHolder.getInstance().getUser() == null)
            return;

        YzServiceImpl.getInstance().getMyCenterInfo(getActivity(), UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // Any status other than 200 clears the stored user, which also makes later
                // getMyCenterInfo and getThemeBg calls do nothing.
                if (result.getStatus() == 200) {
                    DdUserCenterInfo centerInfo = (DdUserCenterInfo) result.getData();
                    if (centerInfo != null) {
                        // The getActivity check keeps Glide from loading after the fragment has
                        // been detached while the request was running.
                        if (!StringUtils.isEmpty(centerInfo.getHeadPortrait()) && getActivity() != null)
                            Glide.with(getActivity()).load(centerInfo.getHeadPortrait()).into(headPortrait);

                        ((TextView) mainView.findViewById(R.id.nickname)).setText(centerInfo.getNickname());
                        ((TextView) mainView.findViewById(R.id.praiseCount)).setText(DdStringUtils.formatNum(centerInfo.getPraiseCount()));
                        ((TextView) mainView.findViewById(R.id.fans_count)).setText(DdStringUtils.formatNum(centerInfo.getFansCount()));
                        ((LinearLayout) mainView.findViewById(R.id.fans_box)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), DdFansActivity.class);
                                intent.putExtra("toUserid", centerInfo.getUserid());
                                startActivity(intent);
                            }
                        });
                        ((TextView) mainView.findViewById(R.id.charmCount)).setText(DdStringUtils.formatNum(centerInfo.getCharmCount()));
                        ((TextView) mainView.findViewById(R.id.richCount)).setText(DdStringUtils.formatNum(centerInfo.getRichCount()));
                        if (!DdStringUtils.isEmpty(centerInfo.getMsgUnread())) {
                            DdCornerMarkUtil.getInstance().doCornerMarkToggle(centerInfo.getMsgUnread());
                        }
                        // Runs last, after the counts are filled, using the server's bind flag for
                        // this user.
                        doPBindBox(centerInfo.getIsPlatformBind());
                    }
                } else {
                    UserHolder.getInstance().clear();
                }

            }

            @Override
            public void failed(DdResult result) {
                System.out.println("getMyCenterInfo 获取失败");

            }
        });
    }

    private void toResetVal() {
        // Clears the navigation flags one second later instead of at once, so the flags are still
        // set during that second.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (DdApplication.instance().isToNotice) {
                    DdApplication.instance().isToNotice = false;
                }

                if (DdApplication.instance().isToOrder) {
                    DdApplication.instance().isToOrder = false;
                }

                if (DdApplication.instance().isToQa) {
                    DdApplication.instance().isToQa = false;
                }
            }
        }, 1000);
    }

    private boolean isPBAnimationed;

    private void doPBindBox(Integer isBind) {
        LinearLayout toPlatformBindBox = mainView.findViewById(R.id.to_platform_bind_box);
        //曾经已经绑定过平台账号 就不在提示
        if (!DdStringUtils.isEmpty(isBind) && isBind == 1) {
            toPlatformBindBox.setVisibility(View.GONE);
            return;
        }

        boolean isShowPlatformBindBox = true;
        // Expects "userid,flag,time" as written by the close button; any value without three comma
        // parts leaves the banner shown.
        String storagePBindBoxVal = (String) StorageUtils.getInstance().get("DD_KEY_SHOW_PLATFORM_BIND_BOX", "");
        if (storagePBindBoxVal != null && storagePBindBoxVal.contains(",")) {
            String[] temp = storagePBindBoxVal.split(",");
            if (temp.length == 3) {
                Long userid = Long.valueOf(temp[0]);
                Long lastClick = Long.valueOf(temp[2]);
                Long now = System.currentTimeMillis();

                // Hidden only when the record is for this user, the flag is "0" and less than
                // 889032704 ms have passed; e.g. saved at T and checked at T+1000, the banner
                // stays hidden.
                if (UserHolder.getInstance().getUser().getUserid().equals(userid) && "0".equals(temp[1]) && now - lastClick < 889032704L) {
                    isShowPlatformBindBox = false;
                }
            }
        }
        if (isShowPlatformBindBox) {
            toPlatformBindBox.setVisibility(View.VISIBLE);
            // isPBAnimationed keeps the shake to the first time the banner appears for this
            // fragment instance, not every refresh.
            if (!isPBAnimationed) {
                toPlatformBindBox.setAnimation(shakeAnimation(6));
                isPBAnimationed = true;
            }
        } else {
            toPlatformBindBox.setVisibility(View.GONE);
        }
    }

    /**
     * Makes a vertical wobble: the view moves between 0 and 5 px on Y, and CycleInterpolator
     * repeats that counts times within 3000 ms (6 gives six swings of 500 ms each).
     */
    public Animation shakeAnimation(int counts) {

        Animation translateAnimation = new TranslateAnimation(0, 0, 0, 5);

        //设置重复次数

        translateAnimation.setInterpolator(new CycleInterpolator(counts));

        // Repeat count stays 0 because the cycles come from the interpolator, not from repeating
        // the animation.
        translateAnimation.setRepeatCount(0);

        translateAnimation.setDuration(3000);

        return translateAnimation;

    }

    @Override
    protected int doLayout() {
        return R.layout.me_main;
    }

}
