/*
 * Runs an audio call screen that, from the launch intent's extras, builds either a group or a
 * one-to-one call view and adds a floating-window mode, gift sending and paid-chat notices on top
 * of it. Each view is an anonymous subclass whose finish, initDataed and onUserEnter overrides
 * call back into this activity. initDataed stores the peer ID and caller flag, then builds the
 * gift UI and loads the charge notice. onUserEnter hides that notice and starts charging. A
 * successful charge registers a finish-broadcast receiver, which onDestroy unregisters along with
 * the charge handler channels; onResume and onPause start and remove the gift animation handler
 * keyed on the stored peer ID.
 */
package com.tencent.liteav.trtccalling.ui.audiocall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.tencent.liteav.trtccalling.R;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.audiocall.audiolayout.TRTCAudioLayoutManager;
import com.tencent.liteav.trtccalling.ui.audiocall.audiolayout.TRTCGroupAudioLayoutManager;
import com.tencent.liteav.trtccalling.ui.base.BaseTUICallView;
import com.tencent.liteav.trtccalling.ui.common.DdCallingUtil;
import com.tencent.liteav.trtccalling.ui.videocall.DdConstents;
import com.daldania.app.common.common.pojo.DdChatTime;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdSendGiftMsg;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdListenerChatServiceHandler;
import com.daldania.app.common.common.util.DdListenerChatTimeGiftHandler;
import com.daldania.app.common.common.util.DdListenerGiftHandler;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.GiftMediaPop;
import com.daldania.app.common.common.util.WindowUtil;

public class TRTCAudioCallActivity extends Activity {

    /**
     * Set once in onCreate to the group or single view; back presses and the finish broadcast hang
     * up through it.
     */
    private BaseTUICallView mCallView;

    private Window            mWindow;

    /**
     * Only one of the two layout managers is filled, depending on which view class onCreate built.
     */
    private TRTCAudioLayoutManager      mLayoutManagerTrtc;

    private TRTCGroupAudioLayoutManager mGroupLayoutManagerTrtc;
    /***悬浮窗 Start***/
    private ImageView mSwitchModeImg;

    /**
     * True while this activity holds a binding to the floating-window service, so onRestart knows
     * it must unbind.
     */
    private boolean hasBind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.setBar(getWindow(), 0);
        mWindow = getWindow();
        // Keeps the display on for the whole call; onDestroy clears the same flag.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Every extra is read from the launch intent's extras bundle, so callers must supply
        // "role", "userIDs", "sponsorID", "groupId" and "isFromGroup" under these exact keys.
        TUICalling.Role   role        = (TUICalling.Role) intent.getExtras().get("role");
        String[] userIds             = intent.getExtras().getStringArray("userIDs");
        String   sponsorId           = intent.getExtras().getString("sponsorID");
        String   groupId             = intent.getExtras().getString("groupId");
        boolean  isFromGroup         = intent.getExtras().getBoolean("isFromGroup");
        boolean  isGroup = isGroupCall(groupId,userIds,role,isFromGroup);
        if (isGroup) {
            // The anonymous subclass chains each override to super first, so the view's own
            // handling runs before the activity reacts.
            mCallView = new TUIGroupCallAudioView(this, role, userIds, sponsorId, groupId, isFromGroup) {
                @Override
                public void finish() {
                    // Calling the view's finish first lets it run its own teardown before the
                    // activity itself closes.
                    super.finish();
                    TRTCAudioCallActivity.this.finish();
                }

                /***钻石收费 Start***/
                @Override
                public void initDataed(Long tarId, Boolean isSend) {
                    // The view calls this once it knows the peer; the activity's gift and charge
                    // setup needs that peer ID.
                    super.initDataed(tarId,isSend);
                    doinitDataedAction(tarId,isSend);
                }
                /***钻石收费 End***/

                /***用户进入 Start***/
                @Override
                public void onUserEnter(String userId) {
                    super.onUserEnter(userId);
                    // When the remote user joins, the pending-request notice is hidden and
                    // charging begins.
                    doOnUserEnterAction();
                }
                /***用户进入 End***/
            };
        } else {
            mCallView = new TUICallAudioView(this, role, userIds, sponsorId, groupId, isFromGroup) {
                @Override
                public void finish() {
                    super.finish();
                    TRTCAudioCallActivity.this.finish();
                }

                /***钻石收费 Start***/
                @Override
                public void initDataed(Long tarId, Boolean isSend) {
                    super.initDataed(tarId,isSend);
                    doinitDataedAction(tarId,isSend);
                }
                /***钻石收费 End***/

                /***用户进入 Start***/
                @Override
                public void onUserEnter(String userId) {
                    super.onUserEnter(userId);
                    doOnUserEnterAction();
                }
                /***用户进入 End***/
            };
        }
        setContentView(mCallView);
        // Records the call type in a static flag on DdConstents and copies the view's layout
        // manager and float-mode button into fields.
        if (mCallView instanceof TUICallAudioView) {
            DdConstents.mIsGroupType = false;
            TUICallAudioView tuiCallAudioView = (TUICallAudioView) mCallView;
            mLayoutManagerTrtc = tuiCallAudioView.mLayoutManagerTRTC;
            //悬浮窗
            mSwitchModeImg = tuiCallAudioView.mSwitchModeImg;
        } else if (mCallView instanceof TUIGroupCallAudioView) {
            DdConstents.mIsGroupType = true;
            TUIGroupCallAudioView tuiGroupCallAudioView = (TUIGroupCallAudioView) mCallView;
            mGroupLayoutManagerTrtc = tuiGroupCallAudioView.mLayoutManagerTRTC;
            //悬浮窗
            mSwitchModeImg = tuiGroupCallAudioView.mSwitchModeImg;
        }
        //悬浮窗
        switchFloatWin();
    }

    /**
     * Decides the view type from the extras. A non-empty group ID always means group. With no
     * group ID and role CALL, one user ID gives a single call and two or more give a group call.
     * For any other role, only an empty user list that is not from a group gives a single call;
     * one or more IDs, or isFromGroup true, give a group call.
     */
    private boolean isGroupCall(String groupId, String[] userIds, TUICalling.Role role, boolean isFromGroup) {
        // 是否是群聊补充逻辑
        boolean isGroupCall = false;
        // 如果组ID不为空则为群聊处理
        // Group is not empty is group chat
        if (!TextUtils.isEmpty(groupId)) {
            isGroupCall = true;
        } else {
            // 如果组ID为空,并且Role为CALL时，邀请人不止一人自动以群聊类型处理
            // Group ID is empty and Role is Call, the number of invited users is not one person automatically processed as a group chat type
            if (TUICalling.Role.CALL == role) {
                // Example: role CALL with userIds of length 1 gives false; length 3 gives true.
                if (userIds.length < 2) {
                    isGroupCall = false;
                } else {
                    isGroupCall = true;
                }
                // 如果组ID为空,Role为INVITE或SPONSOR,并且不是通话邀请 或者 单人通话时,就是单聊处理
                // Group Id is empty, Role is Invite or Sponsor And is not a call to invite or a single call to handle for single chat
            } else {
                // Example: role not CALL, userIds empty and isFromGroup false gives false; userIds
                // of length 1 gives true.
                if (userIds.length < 1 && !isFromGroup) {
                    isGroupCall = false;
                } else {
                    // 如果组ID为空,Role为INVITE或SPONSOR,并且是通话邀请 或者 多人通话时，需要群通话处理
                    //If the group ID is empty, the role is INVITE or SPONSOR, and it is invited by call or the group call needs to be processed when it is a group call
                    isGroupCall = true;
                }
            }
        }
        return isGroupCall;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag that onCreate added to the same window.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //悬浮窗
        DdCallingUtil.getInstance().toImMdType = 0;
        //钻石收费 {注销结束《语音通话》的广播} Start
        if (finishAudioReceiver != null) {
            unregisterReceiver(finishAudioReceiver);
        }
        //钻石收费 {注销结束《语音通话》的广播} End
        //钻石收费 {释放聊天服务收费的通道}
        DdListenerChatServiceHandler.getInstance().removeChargeHandler();
        //钻石收费 {释放《计时收费》- 界面文案显示|金钻每分扣除-文案显示|免费时间已过，开始扣费}的通道
        DdListenerChatTimeGiftHandler.getInstance().removeChargeHandler();
    }

    @Override
    public void onBackPressed() {
        // Double-press to exit. Example: a press at t=10,000 ms is stored; a second press at
        // t=11,500 ms is 1,500 ms later, under 2000, so the call hangs up and the activity closes.
        // At t=12,500 ms only the toast shows and the stored time moves forward.
        if (System.currentTimeMillis() - mExitTime < 2000) {
            mCallView.hangupAndFinish();
            super.onBackPressed();
        } else {
            mExitTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出聊天", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts at 0, so the first back press is always far more than 2000 ms after it and only shows
     * the toast.
     */
    private long mExitTime;

    /***悬浮窗 Start***/
    //用户逻辑--悬浮窗
    private void switchFloatWin() {
        // A tap enters float mode; the shared toImMdType marker is reset to 0 only when float mode
        // actually started.
        mSwitchModeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doFloatWin()) {
                    DdCallingUtil.getInstance().toImMdType = 0; //是否去过个人管理界面中的 「去充值」
                }
            }
        });
    }

    /**
     * Returns true only on API 23 and later with overlay permission. In that case it sends the
     * task to the background and binds the floating-window service. Without permission it shows a
     * dialog leading to the overlay settings and returns false. Below API 23 it does nothing and
     * returns false.
     */
    public boolean doFloatWin() {
        //APP关闭后也显示悬浮窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                // The task moves to the background first, so the floating window is what remains
                // on screen.
                moveTaskToBack(true);
                //开启悬浮窗服务
                hasBind = bindService(new Intent(this, DdAudioFloatWinfowServices.class), mAudioServiceConnection, Context.BIND_AUTO_CREATE);
                return true;
            } else {
                //若没有权限，提示获取
                new AlertDialog.Builder(this, R.style.myCorDialog)
                        .setTitle("您当前还未开启悬浮权限！")
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's overlay permission page; request code 0 is the
                                // one onActivityResult checks.
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 0);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        }
        return false;
    }

    /**
     * Same permission test as doFloatWin but with no side effects; false on all versions before
     * API 23.
     */
    private boolean isOpenFloat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (isOpenFloat()) {
            doFloatWin();
            DdCallingUtil.getInstance().toImMdType = 0; //是否去过个人管理界面中的 「去充值」
        } else {
            Toast.makeText(this, "您已离开聊天界面，为方便体验，点击刚刚界面左上角按钮，可以开启浮窗", Toast.LENGTH_SHORT).show();
            DdCallingUtil.getInstance().toImMdType = 2; //是否去过个人管理界面中的 「去充值」
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //通过判断返回的数据是哪个请求授权的，从而判读是否授权成功
        if (requestCode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(TRTCAudioCallActivity.this)) {
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "授权成功！再次点击按钮，进入悬浮窗模式", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 开启语音界面悬浮窗服务
     */
    private ServiceConnection mAudioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's own binder type to get the service object; the
            // reference is not used after that.
            DdAudioFloatWinfowServices.MyBinder binder = (DdAudioFloatWinfowServices.MyBinder) service;
            DdAudioFloatWinfowServices videoService = binder.getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onRestart() {
        // Coming back to the activity ends float mode by unbinding the service, and the flag is
        // reset so a later bind is tracked again.
        super.onRestart();
        if (hasBind) {
            unbindService(mAudioServiceConnection);
            hasBind = false;
        }
    }
    /***悬浮窗 End***/

    /***礼物 Start***/

    private GiftMediaPop giftMd;
    private LinearLayout giftBox;

    /**
     * Called from doinitDataedAction, so giftToTargetUserid is already set when the listeners
     * built here run.
     */
    private void doGift() {
        giftBox = (LinearLayout) findViewById(R.id.ll_gift);
        final ImageView toMinSendGift = findViewById(R.id.to_min_send_gift);
        /***动画控件 Start***/
        giftMd = new GiftMediaPop(this/*当前context*/,
                R.id.svgaImage/*svgaImageId*/) {
            @Override
            public void closeDismiss(DdGift popGiftInfo) {
                //关闭浮窗时的礼物信息
                if (popGiftInfo != null) {
                    toMinSendGift.setVisibility(View.VISIBLE);
                } else {
                    toMinSendGift.setVisibility(View.GONE);
                }
            }

            @Override
            public void successReward(DdSendGiftMsg successInfo, Long friendId) {
                //礼物发送成功后的回调 可在点击事件中处理
            }
        };
        /***动画控件 End***/
        /***悬浮按钮 Start***/
        giftMd.isOneSendAction = true;
        toMinSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最小化礼物浮窗
                giftMd.toDoSend(1/*连发1或满屏加1或连发20*/);
            }
        });
        /***悬浮按钮 End***/
        giftBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评论栏的礼物点击响应    originUserid 该界面接收方userid    showGiftType 区别送礼入口
                if (DdStringUtils.isEmpty(giftToTargetUserid)) {
                    return;
                }
                // The peer ID is passed twice, as the recipient and as the lookup ID, with the
                // audio-chat gift type.
                giftMd.showPop(v, null, TypeEnum.GiftType.AUDIO_CHAT.getIndex(), giftToTargetUserid, giftToTargetUserid/*大厅检索id*/);
                toMinSendGift.setVisibility(View.GONE);
                // isReSetClick makes sure the recharge button gets this listener only on the first
                // popup showing, not again on every tap.
                if (!isReSetClick) {
                    giftMd.getToRecharge().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Recharge first tries float mode. Only if that starts does it reset
                            // toImMdType, send the recharge broadcast and close the popup, so the
                            // call keeps running in the floating window.
                            if (doFloatWin()) {
                                DdCallingUtil.getInstance().toImMdType = 0; //是否去过个人管理界面中的 「去充值」
                                giftMd.sendRechargeBroad();
                                giftMd.getPopWin().dismiss();
                            }
                        }
                    });
                    isReSetClick = true;
                }
            }
        });
    }
    private boolean isReSetClick;

    @Override
    public void onResume() {
        // The gift animation handler starts again on every resume, after onPause removed it.
        super.onResume();
        //礼物 {赠送礼物时，开启Svgaimage动画回调}
        toDoStartChatHandler();
    }

    /**
     * Does nothing until giftToTargetUserid is set. It is also called from doinitDataedAction,
     * because the peer may become known only after onResume has already run.
     */
    private void toDoStartChatHandler() {
        System.out.println("nimmimm--------------------c " + giftToTargetUserid);
        if (DdStringUtils.isEmpty(giftToTargetUserid)) {
        } else {
            //礼物 {赠送礼物时，开启Svgaimage动画回调}
            DdListenerGiftHandler.getInstance().startChatHandler(this/*当前context*/
                    , R.id.svgaImage/*动效svgaImageId*/, R.id.gift_msg_box/*评论区id*/
                    , giftToTargetUserid, TypeEnum.GiftType.AUDIO_CHAT.getIndex());
        }
    }

    @Override
    public void onPause() {
        // Removes the gift animation channel while the screen is not in the foreground; onResume
        // sets it up again.
        super.onPause();
        //礼物 {释放《礼物动画》显示的通道}
        DdListenerGiftHandler.getInstance().removeChatHandler();
    }

    /**
     * Null until the view calls initDataed; gift taps, the gift handler and the charge checks all
     * stop early while it is empty.
     */
    private Long giftToTargetUserid;

    /***礼物 End***/

    /***钻石收费 Start***/

    private TextView chatMsgTitle;
    private TextView chatMsgDes;

    private boolean isSendCall;

    private void doinitDataedAction(Long tarId, Boolean isSend) {
        this.giftToTargetUserid = tarId;  //礼物功能 - 本次聊天接收方UserId
        this.isSendCall = isSend;  //点击到此通话界面到作用标识。我是发送方还是接收方。

        //礼物 {定义赠送礼物包含的元素}
        doGift();

        /***礼物 Start***/
        //礼物 {赠送礼物时，开启Svgaimage动画回调}
        toDoStartChatHandler();
        /***礼物 End***/

        /***钻石收费 Start***/
        chatMsgTitle = findViewById(R.id.chat_msg_title);
        chatMsgDes = findViewById(R.id.chat_msg_des);
        //钻石收费 {获取《语音通话》界面状态文案显示的通道}
        checkGetChatTimeTypeMsg();
        /***钻石收费 End***/
    }

    private void doOnUserEnterAction() {
        /***钻石收费 Start***/
        //钻石收费 {隐藏《语音通话》发送通知文案显示的通道}
        doChatTimeTypeMsgHide();
        //钻石收费 {扣费《语音通话》金钻}
        checkChatTimeCharge();
        /***钻石收费 End***/
    }

    /**
     * Always the audio fee type, and this class never reassigns it, so the type check in
     * regReceiverToFinish always passes.
     */
    private Integer chatFeesType = TypeEnum.ChatFeesType.AUDIO.getIndex();
    /**
     * Stops a second registration, since both charge callbacks in checkChatTimeCharge may succeed
     * and call regReceiverToFinish.
     */
    boolean isRegAudioReceiverToFinish;
    private BroadcastReceiver finishAudioReceiver;

    //钻石收费 {获取《语音通话》界面状态文案显示的通道}
    private void checkGetChatTimeTypeMsg() {
        if (DdStringUtils.isEmpty(giftToTargetUserid)) {
            return;
        }

        if (isSendCall) {
            //发起者-计时收费或者-商品收费
            DdListenerChatTimeGiftHandler.getInstance()
                    .checkIsRequestShoppingChat(this/*当前显示界面*/
                            , giftToTargetUserid/*特指和谁聊*/
                            , chatFeesType, null/*商品url*/);

            // Read right after checkIsRequestShoppingChat, so the result depends on what that call
            // left in the shared handler.
            if (DdListenerChatTimeGiftHandler.getInstance().isCustomerServiceType()) {
                //商品收费
                chatMsgTitle.setText("【发送商品咨询请求】");
                chatMsgDes.setText(DdListenerChatTimeGiftHandler.getInstance().getCustomerServiceContent());
            } else {
                //计时收费
                DdListenerChatTimeGiftHandler.getInstance()
                        .getRequestGeneralChatTimeGiftConfig(this/*当前显示界面*/
                                , giftToTargetUserid/*特指和谁聊*/
                                , chatFeesType
                                , new DdResult.DoAction() {
                                    @Override
                                    public void isDo(boolean isDone) {
                                        if (isDone) {
                                            DdChatTime chatTimeMsg = DdListenerChatTimeGiftHandler.getInstance().getCallerChatTimeMsg();
                                            chatMsgTitle.setText("【发起聊天请求】");
                                            // The description is replaced only for a positive
                                            // quantity and a non-empty gift title; otherwise it
                                            // keeps its layout text. Example: quantity 1, title
                                            // "Rose", free time 30 gives the per-minute gift text
                                            // for Rose, starting after 30 seconds.
                                            if (chatTimeMsg.getQuantity().intValue() > 0 && !DdStringUtils.isEmpty(chatTimeMsg.getGiftTitle())) {
                                                chatMsgDes.setText("每分钟将发送礼物-" + chatTimeMsg.getGiftTitle() + "，" + chatTimeMsg.getFreeTime() + "秒后开始");
                                            }
                                        }
                                    }
                                });
            }

            findViewById(R.id.chat_msg_box).setVisibility(View.VISIBLE);
        } else {
            //接收者-计时收费或者-商品收费
            DdListenerChatTimeGiftHandler.getInstance()
                    .getChatTimeGiftConfigByFromUserid(this/*当前显示界面*/
                            , giftToTargetUserid/*特指和谁聊*/
                            , chatFeesType
                            , new DdResult.DoAction() {
                                @Override
                                public void isDo(boolean isDone) {
                                    if (isDone) {
                                        DdChatTime chatTimeMsg = DdListenerChatTimeGiftHandler.getInstance().getChatTimeMsg();
                                        if (chatTimeMsg != null) {
                                            // An empty service content marks timed charging; any
                                            // content marks a product inquiry, and that content
                                            // becomes the description.
                                            if (DdStringUtils.isEmpty(chatTimeMsg.getServiceContent())) {
                                                //计时收费
                                                chatMsgTitle.setText("【收到聊天请求】");
                                                if (chatTimeMsg.getQuantity().intValue() > 0 && !DdStringUtils.isEmpty(chatTimeMsg.getGiftTitle())) {
                                                    chatMsgDes.setText("每分钟将收到礼物-" + chatTimeMsg.getGiftTitle() + "，" + chatTimeMsg.getFreeTime() + "秒后开始");
                                                }
                                            } else {
                                                //商品收费
                                                chatMsgTitle.setText("【收到商品咨询请求】");
                                                chatMsgDes.setText(chatTimeMsg.getServiceContent());
                                            }
                                            findViewById(R.id.chat_msg_box).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
        }
    }

    //钻石收费 {隐藏《语音通话》发送通知文案显示的通道}
    private void doChatTimeTypeMsgHide() {
        // Called when the remote user enters, so the pending-request notice disappears once the
        // call connects.
        findViewById(R.id.chat_msg_box).setVisibility(View.GONE);
    }

    //钻石收费 {扣费《语音通话》金钻}
    private void checkChatTimeCharge() {
        if (isSendCall) {
            //扣费《语音通话》金钻-发起者-计时收费或者-商品收费
            DdListenerChatServiceHandler.getInstance()
                    .checkChatServiceFeeType(this/*当前显示界面*/
                            , giftToTargetUserid/*特指和谁聊*/
                            , chatFeesType, new DdResult.DoAction() {
                                @Override
                                public void isDo(boolean isDone) {
                                    if (isDone) {
                                        regReceiverToFinish();
                                    }
                                }
                            });

            //发起者-计时收费
            DdListenerChatTimeGiftHandler.getInstance()
                    .checkChatTimeGiftType(this/*当前显示界面*/
                            , giftToTargetUserid/*特指和谁聊*/
                            , chatFeesType, new DdResult.DoAction() {
                                @Override
                                public void isDo(boolean isDone) {
                                    if (isDone) {
                                        regReceiverToFinish();
                                    }
                                }
                            });
        }
    }

    /**
     * Registers, at most once, a receiver for the audio-finish action that hangs up the call and
     * closes the activity.
     */
    private void regReceiverToFinish() {
        if (!isRegAudioReceiverToFinish && chatFeesType.intValue() == TypeEnum.ChatFeesType.AUDIO.getIndex()) {
            IntentFilter intentFilter = new IntentFilter("DD_RECEIVER_CHAT_AUDIO_FINISH");
            finishAudioReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Hangs up through the view before closing, so the call ends rather than the
                    // screen only disappearing.
                    mCallView.hangupAndFinish();
                    TRTCAudioCallActivity.this.finish();
                }
            };
            // RECEIVER_NOT_EXPORTED means broadcasts from other apps cannot reach this receiver;
            // it is unregistered in onDestroy.
            ContextCompat.registerReceiver(this, finishAudioReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            isRegAudioReceiverToFinish = true;
        }
    }

    /***钻石收费 End***/
}
