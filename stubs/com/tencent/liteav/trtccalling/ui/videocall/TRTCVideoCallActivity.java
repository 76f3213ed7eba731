// Stand-in for TUIKit calling's video call screen (com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity):
// shows the call it was started for (extras "role", "userIDs", "sponsorID", "groupId", "isFromGroup") in a
// BaseTUICallView, so the called side's answer enters the caller's screen; either side hangs up or moves the call
// to the floating window, and it fills DdConstents for DdVideoFloatWinfowServices. As the app's audio call screen
// does for its call, it shows the timed-gift note, starts the caller's timed gift (DD_RECEIVER_CHAT_VIDEO_FINISH
// ends the call) and offers the gift box, with the video types. No picture or sound is carried on this machine:
// each user's cell holds a plain surface.
package com.tencent.liteav.trtccalling.ui.videocall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daldania.app.common.common.pojo.DdChatTime;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdSendGiftMsg;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.DdListenerChatTimeGiftHandler;
import com.daldania.app.common.common.util.DdListenerGiftHandler;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.GiftMediaPop;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.liteav.trtccalling.R;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.base.BaseTUICallView;
import com.tencent.liteav.trtccalling.ui.common.DdCallingUtil;
import com.tencent.liteav.trtccalling.ui.videocall.videolayout.TRTCGroupVideoLayoutManager;
import com.tencent.liteav.trtccalling.ui.videocall.videolayout.TRTCVideoLayoutManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCVideoCallActivity extends Activity {
    private TRTCVideoLayoutManager mVideoLayoutManager;
    private TRTCGroupVideoLayoutManager mGroupVideoLayoutManager;
    private BaseTUICallView mCallView;
    /** The user the floating window shows: the other side once it is in the call, else this user. */
    private String mBigUserId;
    private boolean hasBind;
    /** The other side and whether this side placed the call, once the call view has loaded them. */
    private Long mTargetId;
    private boolean mIsSend;
    private BroadcastReceiver finishReceiver;

    private final ServiceConnection floatConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null || extras.get("role") == null) {
            // Reopened with no call to show.
            finish();
            return;
        }
        TUICalling.Role role = (TUICalling.Role) extras.get("role");
        String[] userIds = extras.getStringArray("userIDs");
        final String sponsorId = extras.getString("sponsorID");
        String groupId = extras.getString("groupId");
        boolean isFromGroup = extras.getBoolean("isFromGroup");
        if (userIds == null) {
            userIds = new String[0];
        }
        String selfId = V2TIMManager.getInstance().getLoginUser();
        boolean isGroup = !TextUtils.isEmpty(groupId) || userIds.length > 1 || isFromGroup;
        DdConstents.currentUserID = selfId;
        DdConstents.mIsGroupType = isGroup;

        final View layoutManager;
        if (isGroup) {
            mGroupVideoLayoutManager = new TRTCGroupVideoLayoutManager(this);
            DdConstents.mGroupVideoViewLayout = mGroupVideoLayoutManager;
            layoutManager = mGroupVideoLayoutManager;
        } else {
            mVideoLayoutManager = new TRTCVideoLayoutManager(this);
            DdConstents.mVideoViewLayout = mVideoLayoutManager;
            layoutManager = mVideoLayoutManager;
        }
        mCallView = new BaseTUICallView(this, role, userIds, sponsorId, groupId, isFromGroup) {
            {
                if (mRole == TUICalling.Role.CALLED) {
                    mStatusView.setText("邀请你视频通话");
                }
                getLayoutManagerBox().addView(layoutManager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mSwitchModeImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doFloatWin();
                    }
                });
            }

            @Override
            protected void showUser(String userId) {
                TRTCVideoCallActivity.this.showUser(userId);
            }

            @Override
            public void initDataed(Long tarId, Boolean isSend) {
                onCallLoaded(tarId, isSend);
            }

            @Override
            public void onUserEnter(String userId) {
                super.onUserEnter(userId);
                onCallAnswered();
            }

            @Override
            public void finish() {
                super.finish();
                TRTCVideoCallActivity.this.finish();
            }
        };
        setContentView(mCallView);
        if (selfId != null) {
            // This user's cell holds the local camera's surface.
            allocVideoView(selfId).addVideoView(new TXCGLSurfaceView(this));
            mBigUserId = selfId;
        }
    }

    private TXCloudVideoView allocVideoView(String userId) {
        if (mGroupVideoLayoutManager != null) {
            return mGroupVideoLayoutManager.allocVideoCallLayout(userId).getVideoView();
        }
        return mVideoLayoutManager.allocCloudVideoView(userId).getVideoView();
    }

    /** A remote user's cell holds the surface that user's video is drawn on. */
    private void showUser(String userId) {
        TXCloudVideoView videoView = allocVideoView(userId);
        if (videoView.getVideoView() == null) {
            videoView.addVideoView(new TextureView(this));
        }
        mBigUserId = userId;
    }

    /** The other side is known: the gift box for it, its gifts played here and the timed-gift note. */
    private void onCallLoaded(final Long tarId, final boolean isSend) {
        mTargetId = tarId;
        mIsSend = isSend;
        final View toMinSendGift = findViewById(R.id.to_min_send_gift);
        final GiftMediaPop giftMd = new GiftMediaPop(this, R.id.svgaImage) {
            @Override
            public void closeDismiss(DdGift popGiftInfo) {
                toMinSendGift.setVisibility(popGiftInfo != null ? View.VISIBLE : View.GONE);
            }

            @Override
            public void successReward(DdSendGiftMsg successInfo, Long friendId) {
            }
        };
        giftMd.isOneSendAction = true;
        toMinSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftMd.toDoSend(1);
            }
        });
        findViewById(R.id.ll_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftMd.showPop(v, null, TypeEnum.GiftType.VIDEO_CHAT.getIndex(), tarId, tarId);
                toMinSendGift.setVisibility(View.GONE);
            }
        });
        startGiftHandler();
        final DdListenerChatTimeGiftHandler timeGift = DdListenerChatTimeGiftHandler.getInstance();
        DdResult.DoAction showNote = new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDone) {
                DdChatTime chatTime = isSend ? timeGift.getCallerChatTimeMsg() : timeGift.getChatTimeMsg();
                if (!isDone || chatTime == null) {
                    return;
                }
                ((TextView) findViewById(R.id.chat_msg_title)).setText(isSend ? "【发起聊天请求】" : "【收到聊天请求】");
                if (chatTime.getQuantity() > 0 && !DdStringUtils.isEmpty(chatTime.getGiftTitle())) {
                    ((TextView) findViewById(R.id.chat_msg_des)).setText((isSend ? "每分钟将发送礼物-" : "每分钟将收到礼物-")
                            + chatTime.getGiftTitle() + "，" + chatTime.getFreeTime() + "秒后开始");
                }
                findViewById(R.id.chat_msg_box).setVisibility(View.VISIBLE);
            }
        };
        int video = TypeEnum.ChatFeesType.VIDEO.getIndex();
        if (isSend) {
            timeGift.getRequestGeneralChatTimeGiftConfig(this, tarId, video, showNote);
        } else {
            timeGift.getChatTimeGiftConfigByFromUserid(this, tarId, video, showNote);
        }
    }

    /** The call is under way: the note goes and the caller's timed gift starts after the free time. */
    private void onCallAnswered() {
        findViewById(R.id.chat_msg_box).setVisibility(View.GONE);
        if (!mIsSend || mTargetId == null) {
            return;
        }
        DdListenerChatTimeGiftHandler.getInstance().checkChatTimeGiftType(this, mTargetId, TypeEnum.ChatFeesType.VIDEO.getIndex(), new DdResult.DoAction() {
            @Override
            public void isDo(boolean isDone) {
                if (isDone && finishReceiver == null) {
                    finishReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            mCallView.hangupAndFinish();
                        }
                    };
                    registerReceiver(finishReceiver, new IntentFilter("DD_RECEIVER_CHAT_VIDEO_FINISH"));
                }
            }
        });
    }

    /** Gifts sent to this user in the call play here. */
    private void startGiftHandler() {
        if (mTargetId != null) {
            DdListenerGiftHandler.getInstance().startChatHandler(this, R.id.svgaImage, R.id.gift_msg_box, mTargetId, TypeEnum.GiftType.VIDEO_CHAT.getIndex());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startGiftHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        DdListenerGiftHandler.getInstance().removeChatHandler();
    }

    /** Shows mBigUserId in the floating window; needs the overlay permission. */
    private void doFloatWin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "您当前还未开启悬浮权限！", Toast.LENGTH_SHORT).show();
            return;
        }
        moveTaskToBack(true);
        Intent intent = new Intent(this, DdVideoFloatWinfowServices.class);
        intent.putExtra("userId", mBigUserId);
        hasBind = bindService(intent, floatConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Without the floating window the app brings the call back later (DdCallingUtil 1: video).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            DdCallingUtil.getInstance().toImMdType = 1;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (hasBind) {
            unbindService(floatConnection);
            hasBind = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasBind) {
            unbindService(floatConnection);
            hasBind = false;
        }
        DdCallingUtil.getInstance().toImMdType = 0;
        // As the app's audio call screen: the end-of-call receiver goes and the timed gift stops.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        DdListenerChatTimeGiftHandler.getInstance().removeChargeHandler();
    }
}
