package com.daldania.app.diandian;

import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAudienceActivity;
import com.tencent.liteav.tuiroom.ui.RoomMainActivity;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuicontact.TUIContactService;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.FriendProfileActivity;
import com.tencent.qcloud.tuikit.tuiconversation.ui.page.TUIForwardSelectActivity;
import com.daldania.app.common.common.pojo.DdAppVersion;
import com.daldania.app.common.common.pojo.DdBrowserItem;
import com.daldania.app.common.common.pojo.DdResources;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.ApkInfoUtil;
import com.daldania.app.common.common.util.CallingMdUtil;
import com.daldania.app.common.common.util.DdCornerMarkUtil;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.common.util.DdAccountUtil;
import com.daldania.app.diandian.common.util.DdImUtil;
import com.daldania.app.diandian.common.util.DdThirdPushUtil;
import com.daldania.app.diandian.common.util.VersionUpdateUtil;
import com.daldania.app.diandian.common.util.WxToolUtil;
import com.daldania.app.diandian.controller.detail.DdDetailActivity;
import com.daldania.app.diandian.controller.follow.DdFollowFragment;
import com.daldania.app.diandian.controller.home.DdHomeActivity;
import com.daldania.app.diandian.controller.index.DdIndexFragment;
import com.daldania.app.diandian.controller.item.DdItemActivity;
import com.daldania.app.diandian.controller.login.DdLoginActivity;
import com.daldania.app.diandian.controller.me.DdMeCFragment;
import com.daldania.app.diandian.controller.me.DdMeChatMeetingPresetShowActivity;
import com.daldania.app.diandian.controller.me.DdMeGroupCodeActivity;
import com.daldania.app.diandian.controller.me.DdMeRechargeActivity;
import com.daldania.app.diandian.controller.msg.DdMsgAddReportActivity;
import com.daldania.app.diandian.controller.msg.DdMsgCopyActivity;
import com.daldania.app.diandian.controller.msg.DdMsgFragment;
import com.daldania.app.diandian.controller.points.DdPointsItemActivity;
import com.daldania.app.diandian.union.im.bean.CallModel;
import com.daldania.app.diandian.union.im.bean.OfflineMessageBean;
import com.daldania.app.diandian.union.im.custom.DdGroupUserListActivity;
import com.daldania.app.diandian.union.im.thirdpush.HUAWEIHmsMessageService;
import com.daldania.app.diandian.union.im.thirdpush.OfflineMessageDispatcher;
import com.daldania.app.diandian.union.im.utils.TUIUtils;
import com.daldania.app.diandian.union.ugsv.videochoose.TCPicturePickerActivity;
import com.daldania.app.diandian.union.ugsv.videochoose.TCVideoPickerActivity;
import com.daldania.app.diandian.union.ugsv.videorecord.TCVideoRecordActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class DdMainActivity extends DdBaseActivity implements OnClickListener {
    private DdIndexFragment index;
    private DdFollowFragment follow;
    private DdMsgFragment news;
    private DdMeCFragment me;

    private TextView menuIndexText;
    private TextView menuFollowText;
    private TextView menuNewsText;
    private TextView menuMeText;

    private static final int REQ_PERMISSION_CODE = 0x100;

    private long mExitTime;
    private boolean isOnCreated;

    private BroadcastReceiver loginReceiver;
    private BroadcastReceiver toReportFriendProfile;
    private BroadcastReceiver toRechargeReceiver;
    private BroadcastReceiver toReportReceiver;
    private BroadcastReceiver toImGroupUserReceiver;
    private BroadcastReceiver toHomeReceiver;
    private BroadcastReceiver callReceiver;
    private BroadcastReceiver callingMdReceiver;
    private BroadcastReceiver roomReceiver;
    private BroadcastReceiver meetingReceiver;
    private BroadcastReceiver toInvitationSelectReceiver;
    private BroadcastReceiver toInvitationResultReceiver;
    private BroadcastReceiver toInvitationJoinMeetingReceiver;
    private BroadcastReceiver toInvitationWxToMeetingReceiver;
    private BroadcastReceiver tGroupCodeReceiver;
    private BroadcastReceiver toMsgCopyReceiver;

    private View addMain;

    private String downloadUrl;
    private TextView mMsgUnread;

    private CallModel mCallModel;

    // 记录切换Fragment的次数
    // 0:index
    // 1:follow
    // 2:news
    // 3:me
    private int refreshSwitch[] = {-1,-1,-1,-1};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initView();
        initAction();
        regReceiverToLogin();
        regReceiverToRecharge();
        regReceiverToImGroupUser();
        regToReport();
        regToFriendProfile();
        regReceiverToHome();
        regReceiverToCall();
        regReceiverToCallingMd();
        regReceiverToRoom();
        regReceiverToMeeting();
        regReceiverToGroupCode();
        regReceiverToChatJoinRoom();
        regReceiverToInvitationComToRoom();
        regReceiverToInvitationComResult();
        regReceiverToInvitationWxToRoom();
        regReceiverToMsgCopy();
        toDoAutoLogin();
        checkAppVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        DdThirdPushUtil.prepareThirdPushToken(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (DdApplication.instance().isToOrder || DdApplication.instance().isToPointsOrder || DdApplication.instance().isToNotice
                || DdApplication.instance().isToQa
        ) {
            toMeMd();
        }
        if(DdApplication.instance().isToIndex) {
            toIndexMd();
        }
        if(DdApplication.instance().isToSysMsg) {
            toSysMsg();
        }
        toDoBrowserAction();
        toCheckImListener();
        System.out.println("remReferralId------------------------"+DdApplication.instance().remReferralId);
    }

    @Override
    public void onPause() {
        super.onPause();
        V2TIMManager.getConversationManager().removeConversationListener(unreadListener);
    }

    private void toDoAutoLogin(){
        DdAccountUtil.getInstance().initAndCheckAuto(this,new DdResult.DoAction() {
            @Override
            public void isDo(boolean doit) {
                DdThirdPushUtil.prepareThirdPushToken(DdMainActivity.this);
                registerUnreadListener();
                handleOfflinePush();
                DdThirdPushUtil.registerPush(DdMainActivity.this);
                isOnCreated = true;
            }
        });
    }

    private void toCheckImListener(){
        if(isOnCreated){
            registerUnreadListener();
            handleOfflinePush();
        }
    }

    private void registerUnreadListener(){
        V2TIMManager.getConversationManager().addConversationListener(unreadListener);
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                DdMainActivity.this.runOnUiThread(()->{
                    unreadListener.onTotalUnreadMessageCountChanged(aLong);
                });
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    private void handleOfflinePush() {
        // 未登录
        if(V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT){
            return;
        }
        OfflineMessageBean bean = OfflineMessageDispatcher.parseOfflineMessage(getIntent());
        if (bean == null && CallingMdUtil.callingMd!=null) {
            checkCallingMd();
        }
        if (bean != null) {
            setIntent(null);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {manager.cancelAll();}
            // 跳转逻辑
            if (bean.action == OfflineMessageBean.REDIRECT_ACTION_CHAT) {
                if (TextUtils.isEmpty(bean.sender)) {return;}
                TUIUtils.startChat(bean.sender, bean.nickname, bean.chatType);
            } else if (bean.action == OfflineMessageBean.REDIRECT_ACTION_CALL) {
                handleOfflinePushCall(bean);
            }
        }
    }

    private void handleOfflinePushCall(OfflineMessageBean bean) {
        if (bean == null || bean.content == null) {return;}
        CallModel model = new Gson().fromJson(bean.content, CallModel.class);
        if (model == null) {return;}

        long current = V2TIMManager.getInstance().getServerTime();
        if (current - bean.sendTime >= model.timeout) {
            ToastUtil.toastLongMessage(DdApplication.instance().getString(R.string.call_time_out));
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TUIUtils.startCall(bean.sender, bean.content);
                }
            }, 1000);
        }
    }

    private final V2TIMConversationListener unreadListener = new V2TIMConversationListener() {
        @Override
        public void onTotalUnreadMessageCountChanged(long totalCount) {
            if (totalCount > 0) {
                mMsgUnread.setVisibility(View.VISIBLE);
            } else {
                mMsgUnread.setVisibility(View.GONE);
            }
            String unreadStr = totalCount + "";
            if (totalCount > 99) {
                unreadStr = "99+";
            }
            mMsgUnread.setText(unreadStr);
            HUAWEIHmsMessageService.updateBadge(DdMainActivity.this, (int) totalCount);
        }
    };



    private void toDoBrowserAction(){
        DdBrowserItem browserItem = DdApplication.instance().browserItem;
        if(browserItem!=null && !DdStringUtils.isEmpty(browserItem.getType())){
            if("notice".equals(browserItem.getType())&&!DdStringUtils.isEmpty(browserItem.getNoticeid())){
                Intent intent = new Intent(this,DdDetailActivity.class);
                System.out.println(browserItem.getNoticeid());
                intent.putExtra("id",browserItem.getNoticeid());
                startActivity(intent);
            }else if("item".equals(browserItem.getType())&&!DdStringUtils.isEmpty(browserItem.getGoodsId())&&!DdStringUtils.isEmpty(browserItem.getStallId())&&!DdStringUtils.isEmpty(browserItem.getSellUserid())){
                Intent intent = new Intent(this,DdItemActivity.class);
                intent.putExtra("goodsId",browserItem.getGoodsId());
                intent.putExtra("stallId",browserItem.getStallId());
                intent.putExtra("sellUserid",browserItem.getSellUserid());
                startActivity(intent);
            }else if("points".equals(browserItem.getType())&&!DdStringUtils.isEmpty(browserItem.getGoodsId())){
                Intent intent = new Intent(this,DdPointsItemActivity.class);
                intent.putExtra("goodsId",browserItem.getGoodsId());
                startActivity(intent);
            } else if("room".equals(browserItem.getType()) && !DdStringUtils.isEmpty(browserItem.getRoomId())) {
                final String roomId = browserItem.getRoomId();
                final Integer roomType = browserItem.getRoomType();
                final String preset = browserItem.getPreset();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doToJoinRoom(roomId, roomType, preset);
                    }
                },1500);
                DdApplication.instance().remReferralId = browserItem.getDdRemid();
            }
            if(!"room".equals(browserItem.getType()) && UserHolder.getInstance().getUser()!=null && !DdStringUtils.isEmpty(browserItem.getDdRemid()) ) {
                createLockTheFans(browserItem.getDdRemid());
            }
            browserItem.clear();
        }
    }

    private void regReceiverToCall(){
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TO_CALL");
        callReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkToImMd();
            }
        };

        ContextCompat.registerReceiver(this, callReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regReceiverToCallingMd(){
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TO_CHECKCALLINGMD");
        callingMdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkCallingMd();
            }
        };

        ContextCompat.registerReceiver(this, callingMdReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regReceiverToRoom(){
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TO_ROOM");
        roomReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkToRoomMd();
            }
        };

        ContextCompat.registerReceiver(this, roomReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regReceiverToMeeting(){
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TO_MEETING");
        meetingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                checkToMeetingMd();
            }
        };

        ContextCompat.registerReceiver(this, meetingReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regReceiverToLogin() {
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_LOGIN");
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toLogin();
            }
        };

        ContextCompat.registerReceiver(this, loginReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regReceiverToRecharge() {
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TORECHARGE");
        toRechargeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toRecharge();
            }
        };

        ContextCompat.registerReceiver(this, toRechargeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regReceiverToImGroupUser(){
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TOIM_GROUPUSER");
        toImGroupUserReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String groupId = intent.getStringExtra("groupId");
                int actionType = intent.getIntExtra("actionType",0);
                toGroupUser(groupId,actionType);
            }
        };

        ContextCompat.registerReceiver(this, toImGroupUserReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regReceiverToInvitationComToRoom() {
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_COM");
        toInvitationSelectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toInvitationUser(intent);
            }
        };

        ContextCompat.registerReceiver(this, toInvitationSelectReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regReceiverToMsgCopy() {
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TO_MSG_COPY");
        toMsgCopyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toMsgCopy(intent);
            }
        };

        ContextCompat.registerReceiver(this, toMsgCopyReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regReceiverToInvitationComResult() {
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TO_INVITATION_RESULT");
        toInvitationResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HashMap conversationMap = (HashMap) intent.getSerializableExtra("conversationMap");
                String roomId =intent.getStringExtra("roomId");
                int roomType =intent.getIntExtra("type",-1);
                String preset =intent.getStringExtra("preset");

                DdImUtil.getInstance().toInvitationRoomResult(conversationMap, roomId, roomType, preset);
                showToast("邀请发出");
            }
        };

        ContextCompat.registerReceiver(this, toInvitationResultReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regReceiverToChatJoinRoom(){
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TO_JOIN_ROOM");
        toInvitationJoinMeetingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String roomId =intent.getStringExtra("roomId");
                final Integer roomType =intent.getIntExtra("type",-1);
                String preset =intent.getStringExtra("preset");

                doToJoinRoom(roomId, roomType, preset);
            }
        };

        ContextCompat.registerReceiver(this, toInvitationJoinMeetingReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regReceiverToInvitationWxToRoom() {
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_WX");
        toInvitationWxToMeetingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toDoShareRoom(intent);
            }
        };

        ContextCompat.registerReceiver(this, toInvitationWxToMeetingReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void doToJoinRoom(final String roomId, final Integer roomType, String preset) {
        if(roomType == null) {return;}
        if(UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }

        if(roomType == DdResources.DD_ROOM_TYPE_MEETING) {
            // 会议室
            if(!DdStringUtils.isEmpty(preset)){
                Intent intent = new Intent(DdMainActivity.this,DdMeChatMeetingPresetShowActivity.class);
                intent.putExtra("roomId",roomId);
                intent.putExtra("preset",preset);
                startActivity(intent);
            } else {
                int roomIdentity;
                try {
                    roomIdentity = Integer.parseInt(roomId);
                } catch (NumberFormatException e) {
                    return;
                }
                RoomMainActivity.doToMeeting(DdMainActivity.this,roomIdentity,false);
            }
        } else if(roomType == DdResources.DD_ROOM_TYPE_VCHAT) {
            // 语音群
            VoiceRoomAudienceActivity.doToChatRoom(DdMainActivity.this, roomId);
        } else if(roomType == DdResources.DD_ROOM_TYPE_PUBLIC_GROUP) {
            // 聊天群
            DdImUtil.getInstance().joinGroup(roomId);
        }
    }

    private void toDoShareRoom(Intent intent) {
        String roomId =intent.getStringExtra("roomId");
        int roomType =intent.getIntExtra("type",-1);
        String preset =intent.getStringExtra("preset");

        String typeTitle = "";
        String shareTitle = "";
        String shareDescription = "";
        String shareExt = "";
        if(roomType == DdResources.DD_ROOM_TYPE_MEETING){
            shareTitle = "会议";
            typeTitle = "会议室号[" + roomId +"]";
        }
        if(roomType == DdResources.DD_ROOM_TYPE_VCHAT){
            shareTitle = "聊天";
            typeTitle = "聊天室号[" + roomId +"]";
        }
        if(roomType == DdResources.DD_ROOM_TYPE_PUBLIC_GROUP){
            shareTitle = "群组";
            typeTitle = "群组号[" + roomId+"|"+preset +"]";

            try {
                roomId = URLEncoder.encode(roomId, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
        }

        if(roomType == DdResources.DD_ROOM_TYPE_MEETING && !DdStringUtils.isEmpty(preset)) {
            shareDescription = "开始时间: " + preset.split("@")[0] + "\n预计时长: " + preset.split("@")[1];
            shareExt = "&preset="+preset;
        } else {
            shareDescription = "记录生活点点滴滴";
        }
        if(roomType == DdResources.DD_ROOM_TYPE_PUBLIC_GROUP && !DdStringUtils.isEmpty(preset)) {
            try {
                preset = URLEncoder.encode(preset, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            shareExt = "&preset="+preset;
        }
        String shareTitle_Sub = "发起邀请加入"+shareTitle + "，"+typeTitle;

        String shareUrl = "https://mobile.share.example/ddRoom?roomId="+roomId+"&roomType="+roomType+"&ddRemid="+UserHolder.getInstance().getUser().getUserid()+shareExt;
        WxToolUtil.getInstance(this).toShareWebpage(UserHolder.getInstance().getUser().getOpenid(),
                shareUrl,shareTitle_Sub,shareDescription,
                BitmapFactory.decodeResource(getResources(),R.mipmap.logo108),
                0);
    }

    private void regReceiverToHome(){
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TO_HOME");
        toHomeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent homeIntent = new Intent(DdMainActivity.this,DdHomeActivity.class);
                homeIntent.putExtra("homeUserid",intent.getLongExtra("homeUserid",0));
                DdMainActivity.this.startActivity(homeIntent);
            }
        };

        ContextCompat.registerReceiver(this, toHomeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regReceiverToGroupCode(){
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_TO_GROUP_CODE");
        tGroupCodeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent codeIntent = new Intent(DdMainActivity.this,DdMeGroupCodeActivity.class);
                codeIntent.putExtra("roomId",intent.getStringExtra("roomId"));
                codeIntent.putExtra("preset",intent.getStringExtra("preset"));
                DdMainActivity.this.startActivity(codeIntent);
            }
        };

        ContextCompat.registerReceiver(this, tGroupCodeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regToFriendProfile(){
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_FRIEND_PROFILE");
        toReportFriendProfile = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent friendProfile = new Intent(TUIContactService.getAppContext(), FriendProfileActivity.class);
                friendProfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                friendProfile.putExtra("chatId",intent.getStringExtra("chatId"));
                DdMainActivity.this.startActivity(friendProfile);
            }
        };

        ContextCompat.registerReceiver(this, toReportFriendProfile, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void regToReport(){
        IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_REPORT");
        toReportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Long targetUserid = intent.getLongExtra("targetUserid",0);
                int reportType = intent.getIntExtra("reportType",0);
                toReport(targetUserid,reportType);
            }
        };

        ContextCompat.registerReceiver(this, toReportReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void toReport(Long targetUserid,Integer reportType){
        Intent intent = new Intent(this,DdMsgAddReportActivity.class);
        intent.putExtra("targetUserid",targetUserid);
        intent.putExtra("reportType",reportType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void initView() {
        TextView msgSysUnread = (TextView) findViewById(R.id.msg_sys_unread);
        DdCornerMarkUtil.getInstance().setCornerMarkView(msgSysUnread);
        mMsgUnread = (TextView) findViewById(R.id.msg_total_unread);
        this.addMain = findViewById(R.id.add_main);
        this.index = new DdIndexFragment();
        this.follow = new DdFollowFragment();
        this.news = new DdMsgFragment();
        this.me = new DdMeCFragment();
    }

    protected void initAction() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.content, this.index).add(R.id.content, this.follow).add(R.id.content, this.news).add(R.id.content, this.me).hide(this.follow).hide(this.news).hide(this.me).commit();

        LinearLayout menuIndex = (LinearLayout) this.findViewById(R.id.menu_index);
        menuIndex.setOnClickListener(this);
        View indexChild = menuIndex.findViewWithTag(0);

        LinearLayout menuFollow = (LinearLayout) this.findViewById(R.id.menu_follow);
        menuFollow.setOnClickListener(this);

        LinearLayout menuNews = (LinearLayout) this.findViewById(R.id.menu_news);
        menuNews.setOnClickListener(this);

        LinearLayout menuMe = (LinearLayout) this.findViewById(R.id.menu_me);
        menuMe.setOnClickListener(this);

        this.menuIndexText = (TextView) this.findViewById(R.id.menuIndexText);
        this.menuFollowText = (TextView) this.findViewById(R.id.menuFollowText);
        this.menuNewsText = (TextView) this.findViewById(R.id.menuNewsText);
        this.menuMeText = (TextView) this.findViewById(R.id.menuMeText);

        final View addbox =  this.findViewById(R.id.add_box);
        ImageView toAdd = (ImageView)this.findViewById(R.id.to_add);
        final ImageButton addClose = (ImageButton)this.findViewById(R.id.add_close);
        toAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserHolder.getInstance().getUser()!=null){
                    DdMainActivity.this.addMain.setVisibility(View.VISIBLE);
                    setAlphaAnimation(DdMainActivity.this.addMain);
                    setRotateAnimation(addClose);
                    setTranslateAnimation(addbox);
                } else {
                    toLogin();
                }
            }
        });
        addClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddClose();
            }
        });
        ((ImageButton)addMain.findViewById(R.id.add_vd)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplication(), TCVideoRecordActivity.class));
            }
        });
        ((ImageButton)addMain.findViewById(R.id.to_editer)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DdResources.DD_VIDEO_ACTION_ADD_TYPE=0;
                Intent intent = new Intent(getApplication(), TCVideoPickerActivity.class);
                startActivity(intent);
            }
        });
        ((ImageButton)addMain.findViewById(R.id.to_picture)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), TCPicturePickerActivity.class);
                intent.putExtra("PHOTO_TYPE", 1);
                startActivity(intent);
            }
        });
    }

    private void toAddClose(){
        this.addMain.setVisibility(View.GONE);
        this.addMain.setAlpha(0);
    }

    // 动画效果的简单设置
    private void setRotateAnimation(View view) {
        RotateAnimation rotate  =new RotateAnimation(0f, 90f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 动画持续时间，单位ms
        rotate.setDuration(60);
        rotate.setInterpolator(this, android.R.anim.accelerate_interpolator);
        // 设置动画延时
        rotate.setStartOffset(10);
        // 播放完成后保持状态
        rotate.setFillAfter(true);
        view.startAnimation(rotate);
        rotate.start();
    }

    private void setTranslateAnimation(View view) {
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF,  0f, Animation.RELATIVE_TO_SELF,-0.1f);
        // 动画持续时间，单位ms
        translate.setDuration(50);
        // 保持动画结束状态
        translate.setFillAfter(true);
        // 设置速度为匀速
        translate.setInterpolator(this, android.R.anim.linear_interpolator);
        // 设置动画延时
        translate.setStartOffset(10);
        // 播放完成后保持状态
        translate.setFillAfter(true);
        // 动画执行位移
        view.startAnimation(translate);
        translate.start();
    }

    private void setAlphaAnimation(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(120);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                view.setAlpha(fraction);
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        setMeunColor(v);
        switch (v.getId()) {
            case R.id.menu_index:
                getSupportFragmentManager().beginTransaction().show(this.index).hide(this.follow).hide(this.news).hide(this.me).commit();;
                if(refreshSwitch[0]>=0) {
                    index.refreshCurrentItem();
                }
                resetRefreshSwitch(0);
                break;
            case R.id.menu_follow:
                if(UserHolder.getInstance().getUser() != null) {
                    getSupportFragmentManager().beginTransaction().hide(this.index).show(this.follow).hide(this.news).hide(this.me).commit();
                } else {
                    toLogin();
                }
                int latestSwitch = refreshSwitch[1];
                resetRefreshSwitch(1);
                break;
            case R.id.menu_news:
                if(UserHolder.getInstance().getUser() != null) {
                    getSupportFragmentManager().beginTransaction().hide(this.index).hide(this.follow).show(this.news).hide(this.me).commit();
                } else {
                    toLogin();
                }
                if(refreshSwitch[2]>=0) {
                    news.refreshCurrentItem();
                }
                resetRefreshSwitch(2);
                break;
            case R.id.menu_me:
                if(UserHolder.getInstance().getUser() != null) {
                    getSupportFragmentManager().beginTransaction().hide(this.index).hide(this.follow).hide(this.news).show(this.me).commit();
                } else {
                    toLogin();
                }
                int latestSwitch1 = refreshSwitch[3];
                resetRefreshSwitch(3);
                break;
        }
    }

    // 重置切换fragment的刷新次数,从0开始
    private void resetRefreshSwitch(int position) {
        for(int i=0;i<refreshSwitch.length;i++){
            if(position==i) {
                refreshSwitch[i]++;
            } else {
                refreshSwitch[i] = -1;
            }
        }
    }

    private void toMeMd() {
        getSupportFragmentManager().beginTransaction().hide(this.index).hide(this.follow).hide(this.news).show(this.me).commit();
        setMeunColor(this.menuMeText);
    }

    private void toIndexMd() {
        getSupportFragmentManager().beginTransaction().show(this.index).hide(this.follow).hide(this.news).hide(this.me).commit();
    }

    private void toSysMsg() {
        getSupportFragmentManager().beginTransaction().hide(this.index).hide(this.follow).hide(this.me).show(this.news).commit();
    }

    private void toLogin() {
        startActivity(new Intent(this, DdLoginActivity.class));
        this.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
    }

    private void toRecharge() {
        startActivity(new Intent(this, DdMeRechargeActivity.class));
        this.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
    }

    private void toGroupUser(String groupId,Integer actionType) {
        Intent intent = new Intent(this, DdGroupUserListActivity.class);
        intent.putExtra("groupId",groupId);
        intent.putExtra("actionType",actionType);
        startActivity(intent);
        this.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
    }

    private void toInvitationUser(Intent sourceIntent) {
        Intent intent = new Intent(this, TUIForwardSelectActivity.class);
        intent.putExtra("roomId",sourceIntent.getStringExtra("roomId"));
        intent.putExtra("type",sourceIntent.getIntExtra("type",-1));
        intent.putExtra("preset",sourceIntent.getStringExtra("preset"));
        System.out.println("preset----------------------"+sourceIntent.getStringExtra("preset"));
        startActivity(intent);
        this.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
    }

    private void toMsgCopy(Intent sourceIntent) {
        Intent intent = new Intent(this, DdMsgCopyActivity.class);
        intent.putExtra("content",sourceIntent.getStringExtra("content"));
        startActivity(intent);
        this.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION_CODE:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 未获取到权限时给出提示
                    ToastUtil.toastLongMessage("未全部授权，部分功能可能无法使用！");
                }
                break;
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    VersionUpdateUtil.ShowDownloadApkDialog(downloadUrl, this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    public void loadNewVersionAlertDiaLog(){
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setTitle("说明");
        builder.setMessage("发现新版本，为更好的体验，建议更新");
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VersionUpdateUtil.ShowDownloadApkDialog(downloadUrl, DdMainActivity.this);
            }
        });

        builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }

    public void checkAppVersion(){
        YzServiceImpl.getInstance().getAppVersion(this,new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                if(result.getStatus() == 200) {
                    DdAppVersion appVersion = (DdAppVersion)result.getData();
                    if(appVersion!=null && !DdStringUtils.isEmpty(appVersion.getVersion())
                            &&appVersion.getVersion()>ApkInfoUtil.getVersionCode(getApplicationContext())
                    ){
                        downloadUrl = appVersion.getDownloadUrl();
                        loadNewVersionAlertDiaLog();
                    }
                }
            }

            @Override
            public void failed(DdResult result) {

            }
        });
    }

    private void createLockTheFans(Long ddRemid){
        YzServiceImpl.getInstance().createLockTheFans(this, UserHolder.getInstance().getUser().getToken(),
                ddRemid, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
            }

            @Override
            public void failed(DdResult result) {
            }
        });
    }

    private void setMeunColor(View v) {
        this.setAllMeunColor();
        ((TextView)v.findViewWithTag("0")).setTextColor(getResources().getColor(R.color.DdDarkGrayColor));
    }

    private void setAllMeunColor() {
        this.menuIndexText.setTextColor(getResources().getColor(R.color.DdMenuColor));
        this.menuFollowText.setTextColor(getResources().getColor(R.color.DdMenuColor));
        this.menuNewsText.setTextColor(getResources().getColor(R.color.DdMenuColor));
        this.menuMeText.setTextColor(getResources().getColor(R.color.DdMenuColor));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loginReceiver!=null) {
            unregisterReceiver(loginReceiver);
        }
        if(toRechargeReceiver!=null) {
            unregisterReceiver(toRechargeReceiver);
        }
        if(toReportReceiver!=null) {
            unregisterReceiver(toReportReceiver);
        }
        if(toImGroupUserReceiver!=null) {
            unregisterReceiver(toImGroupUserReceiver);
        }
        if(toReportFriendProfile!=null) {
            unregisterReceiver(toReportFriendProfile);
        }

        if(toHomeReceiver!=null) {
            unregisterReceiver(toHomeReceiver);
        }

        if(callReceiver!=null) {
            unregisterReceiver(callReceiver);
        }

        if(callingMdReceiver!=null) {
            unregisterReceiver(callingMdReceiver);
        }

        if(roomReceiver!=null) {
            unregisterReceiver(roomReceiver);
        }

        if(meetingReceiver!=null) {
            unregisterReceiver(meetingReceiver);
        }

        if(toInvitationSelectReceiver!=null) {
            unregisterReceiver(toInvitationSelectReceiver);
        }

        if(toInvitationResultReceiver!=null) {
            unregisterReceiver(toInvitationResultReceiver);
        }

        if(toInvitationJoinMeetingReceiver!=null) {
            unregisterReceiver(toInvitationJoinMeetingReceiver);
        }

        if(tGroupCodeReceiver!=null) {
            unregisterReceiver(tGroupCodeReceiver);
        }
        if(toMsgCopyReceiver!=null) {
            unregisterReceiver(toMsgCopyReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - mExitTime < 2000) {
            super.onBackPressed();
        } else {
            mExitTime = System.currentTimeMillis();
            this.showToast("再按一次退出");
        }
    }

    private void toDoNothing() {
    }
}
