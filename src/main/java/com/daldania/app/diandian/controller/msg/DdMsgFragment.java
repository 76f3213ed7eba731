/*
 * Runs the message screen: a three-tab pager of child fragments, a pop-up "add more" menu, and an
 * icon that shows whether system notifications are on. doAction builds the tab data and adapter,
 * binds the views and wires the menu. doResumeRefreshData re-reads the notification importance on
 * every resume and, while the application-wide isToSysMsg flag is set, jumps to the third tab. The
 * menu uses one shared listener that picks its branch by comparing the tapped action's name with
 * the label fields. The chat-room entry first fetches the user's role, which sets isAnchor before
 * a screen is chosen.
 */
package com.daldania.app.diandian.controller.msg;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tencent.qcloud.tuicore.component.action.PopActionClickListener;
import com.tencent.qcloud.tuicore.component.action.PopMenuAction;
import com.tencent.qcloud.tuicore.component.menu.Menu;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdRole;
import com.daldania.app.common.common.util.DdCornerMarkUtil;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.NotificationsUtils;
import com.daldania.app.diandian.controller.code.ScannerActivity;
import com.daldania.app.diandian.controller.me.DdMeChatMeetingMainActivity;
import com.daldania.app.diandian.controller.me.DdMeChatRoomApplyActivity;
import com.daldania.app.diandian.controller.me.DdMeChatRoomCreateActivity;
import com.daldania.app.diandian.controller.me.DdMeCodeActivity;
import com.daldania.app.diandian.union.im.utils.TUIUtils;

import java.util.ArrayList;
import java.util.List;

public class DdMsgFragment extends DdBaseCFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * titleList and fragmentList are parallel by index, and the adapter takes its page count from
     * titleList, so both lists must keep the same length and order.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<DdBaseCFragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter mPageAdapter;

    private DdMsgOneFragment msgOneFragment;

    private Menu menu;
    private List<PopMenuAction> menuActions;
    private PopActionClickListener popActionClickListener;

    /**
     * These labels are both the text shown in the menu and the keys the click listener matches on,
     * so editing one string changes both at once.
     */
    private String createGroup = "发起群聊";
    private String meMeeting = "我的会议室";
    private String scanCode = "扫一下";
    private String meCode = "我的二维码";

    private String chatRoom = "我的聊天室";

    /**
     * Written only by checkChatRoom after a status-200 response; any other outcome keeps the
     * previous value.
     */
    private boolean isAnchor;

    private ImageView toMsgNc;

    // 动态权限
    private int PERMISSION_REQUEST_CODE = 11;
    
    @Override
    protected void doAction() {
        // initData must run before initView, because initView hands mPageAdapter to the pager and
        // sizes the offscreen limit from fragmentList.
        initData();
        initView();
        initAction();
        doRefresh(fragmentList, viewPager);
        setConversationMenu();
    }

    /**
     * Set true on resume and never set back to false in this class; toAddressBook uses it to
     * ignore tab switches before the first resume.
     */
    public boolean isOnResume;

    @Override
    protected void doResume() {
        isOnResume = true;
    }

    private void setConversationMenu() {
        final ImageView addMore = mainView.findViewById(R.id.add_md);
        // The click listener is attached before menu is assigned a few lines below, which is why
        // it checks for null.
        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu == null) {
                    return;
                }
                if (menu.isShowing()) {
                    menu.hide();
                } else {
                    menu.show();
                }
            }
        });
        menu = new Menu(getActivity(), addMore);
        popActionClickListener = new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                // Each branch below tests the name independently, and menu.hide at the end runs
                // whichever action matched, even when nothing did.
                PopMenuAction action = (PopMenuAction) data;

                if (TextUtils.equals(action.getActionName(), createGroup)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    TUIUtils.startActivity("StartGroupChatActivity", bundle);
                }

                if (TextUtils.equals(action.getActionName(), chatRoom)) {
                    // The argument passed to isDo is ignored; the target screen depends only on
                    // isAnchor, which the role request has just refreshed. No screen opens if
                    // there is no user or the request fails.
                    checkChatRoom(new DdResult.DoAction() {
                        @Override
                        public void isDo(boolean isDo) {
                            if(isAnchor){
                                Intent intent = new Intent(getContext(), DdMeChatRoomCreateActivity.class);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(getContext(), DdMeChatRoomApplyActivity.class);
                                startActivity(intent);
                            }
                        }
                    });

                }

                if (TextUtils.equals(action.getActionName(), meMeeting)) {
                    Intent intent = new Intent(getContext(), DdMeChatMeetingMainActivity.class);
                    startActivity(intent);
                }

                if (TextUtils.equals(action.getActionName(), scanCode)) {
                    toDoScan();
                }

                if (TextUtils.equals(action.getActionName(), meCode)) {
                    Intent intent = new Intent(getContext(), DdMeCodeActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }

                // The add-friend label comes from string resources, so it is looked up again on
                // every click rather than held in a field.
                if (TextUtils.equals(action.getActionName(),
                        getResources().getString(R.string.add_friend))) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isGroup", false);
                    TUIUtils.startActivity("AddMoreActivity", bundle);
                }

                menu.hide();
            }
        };

        menuActions = new ArrayList<>();

        PopMenuAction addFriend = new PopMenuAction();
        addFriend.setActionName(getResources().getString(R.string.add_friend));
        addFriend.setIconResId(R.drawable.demo_add_friend);
        addFriend.setActionClickListener(popActionClickListener);
        menuActions.add(addFriend);

        PopMenuAction startChat = new PopMenuAction();
        startChat.setActionName(createGroup);
        startChat.setIconResId(R.drawable.group_icon);
        startChat.setActionClickListener(popActionClickListener);
        menuActions.add(startChat);

        PopMenuAction scanCod = new PopMenuAction();
        scanCod.setActionName(scanCode);
        scanCod.setIconResId(R.drawable.scan);
        scanCod.setActionClickListener(popActionClickListener);
        menuActions.add(scanCod);

        PopMenuAction meCod = new PopMenuAction();
        meCod.setActionName(meCode);
        meCod.setIconResId(R.drawable.demo_contact_scan);
        meCod.setActionClickListener(popActionClickListener);
        menuActions.add(meCod);

        PopMenuAction meMe = new PopMenuAction();
        meMe.setActionName(meMeeting);
        meMe.setIconResId(R.drawable.group_icon);
        meMe.setActionClickListener(popActionClickListener);
        menuActions.add(meMe);

        menu.setMenuAction(menuActions);


        // The chat-room action is appended after the first setMenuAction call, and the second call
        // passes the list holding all six actions.
        PopMenuAction chatAction = new PopMenuAction();
        chatAction.setActionName(chatRoom);
        chatAction.setIconResId(R.drawable.group_icon);
        chatAction.setActionClickListener(popActionClickListener);
        menuActions.add(chatAction);

        menu.setMenuAction(menuActions);

    }

    /**
     * Returns without calling doAction when no user is logged in; failed() is empty, so on a
     * failed request doAction is never called either.
     */
    private void checkChatRoom(DdResult.DoAction doAction) {
        if (UserHolder.getInstance().getUser() == null) {
            return;
        }
        YzServiceImpl.getInstance().getMyRole(getActivity(), UserHolder.getInstance().getUser().getToken(), new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // Only a status-200 result updates isAnchor: anchor == 1 gives true, while anchor
                // 0 or a null DdRole gives false. A non-200 success still calls doAction, with the
                // old isAnchor.
                if (result != null && result.getStatus() == 200) {
                    DdRole data = (DdRole) result.getData();
                    if(data != null && data.getAnchor() == 1){
                        isAnchor = true;
                    }else{
                        isAnchor = false;
                    }
                }
                if(doAction != null){
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult result) {

            }
        });
    }

    private void toDoScan() {
        // Below API 23 (M), the camera permission is granted at install time, so the scanner opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // 没有获得相机权限时，动态申请相机权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            } else {
                ScannerActivity.startActivity(getActivity());
            }
        } else {
            ScannerActivity.startActivity(getActivity());
        }
    }

    // 刷新数据
    public void refreshCurrentItem() {
        // Relies on initView having run, because viewPager is null until then; the index picks the
        // matching child from fragmentList.
        int currentItem = viewPager.getCurrentItem();
        scrollToTop();
        fragmentList.get(currentItem).doData();
        fragmentList.get(currentItem).scrollToTop();
    }

    @Override
    public void doResumeRefreshData() {
        super.doResumeRefreshData();
        
        // Re-checked on every resume, so the icon and its click behaviour follow changes the user
        // made in system settings.
        checkImportanceHigh();
        if (DdApplication.instance().isToSysMsg) {
            // Index 2 is the third tab, "通知", as ordered in initData.
            toOrderMd(2);
            toResetVal();
        }
    }

    private void toOrderMd(Integer integer) {
        viewPager.setCurrentItem(integer);
        // The visible child is reloaded only if its isDoData flag is true.
        if (fragmentList.get(viewPager.getCurrentItem()).isDoData) {
            fragmentList.get(viewPager.getCurrentItem()).doData();
        }
    }

    private void toResetVal() {
        // The flag is cleared one second (1 * 1000 ms) after the jump, so any doResumeRefreshData
        // that runs within that second jumps to the notice tab again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DdApplication.instance().isToSysMsg) {
                    DdApplication.instance().isToSysMsg = false;
                }
            }
        },1 * 1000);
    }

    public void toAddressBook() {
        if (isOnResume) {
            // Index 1 is the "朋友" tab.
            viewPager.setCurrentItem(1);
        }
    }

    private void initData() {
        // Both lists are cleared first, so running doAction again rebuilds three tabs instead of
        // appending duplicates.
        titleList.clear();
        titleList.add("最新");
        titleList.add("朋友");
        titleList.add("通知");

        fragmentList.clear();

        msgOneFragment = new DdMsgOneFragment();

        fragmentList.add(msgOneFragment);
        fragmentList.add(new DdMsgTwoFragment());
        fragmentList.add(new DdMsgThreeFragment());

        mPageAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the stored instances instead of creating new fragments, so the
                // references in fragmentList are the ones the pager shows.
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
        tabLayout = (TabLayout) mainView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) mainView.findViewById(R.id.viewPager);
        viewPager.setAdapter(mPageAdapter);
        // With three fragments the limit is 2, which keeps every page alive, so switching tabs
        // does not destroy their views.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        tabLayout.setupWithViewPager(viewPager);

        TextView textView = mainView.findViewById(R.id.msg_sys_unread);
        // The unread-count badge view is handed to DdCornerMarkUtil, which updates it from outside
        // this fragment.
        DdCornerMarkUtil.getInstance().setCornerMarkView(textView);

    }

    private void initAction() {
        TextView chatMe = mainView.findViewById(R.id.chat_me);
        chatMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DdMsgMeActivity.class);
                startActivity(intent);
            }
        });

        // Only the view is looked up here; its click listener and icon are set in
        // checkImportanceHigh, which runs on resume.
        toMsgNc = mainView.findViewById(R.id.to_set_nf);

    }

    private void checkImportanceHigh(){
        // The code is read once per resume and captured by the listener, so a click acts on the
        // value from the last resume. Going by the dialog titles, -1 means not enabled and 0 means
        // only partly enabled.
        final int importanceCode = NotificationsUtils.getImportanceCode(this.getActivity());
        toMsgNc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, a code of 0 shows the "not fully enabled" dialog, where "确定" opens
                // the settings screen; a code of 1 opens that screen directly.
                if(importanceCode == -1 || importanceCode == 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.myCorDialog);

                    String title = "您当前还未开启系统消息通知";
                    if(importanceCode == 0){
                        title = "您当前还未完全开启系统消息通知";
                    }

                    builder.setTitle(title).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toNcMd();
                        }
                    }).setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }else{
                    toNcMd();
                }

            }
        });

        // The nc_m icon marks the -1 and 0 states, and any other code shows nc.
        if(importanceCode == -1 || importanceCode == 0){
            toMsgNc.setImageResource(R.mipmap.nc_m);
        }else{
            toMsgNc.setImageResource(R.mipmap.nc);
        }
    }

    private void toNcMd(){
        Intent intent = new Intent(this.getContext(), DdMsgOpenNotifyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int doLayout() {
        return R.layout.msg_main;
    }
}
