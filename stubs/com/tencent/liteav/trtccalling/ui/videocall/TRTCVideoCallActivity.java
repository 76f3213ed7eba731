// Stand-in for TUIKit calling's video call screen (com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity):
// shows the call it was started for (extras "role", "userIDs", "sponsorID", "groupId", "isFromGroup"),
// lets the called side answer and either side hang up or move the call to the floating window, and
// fills DdConstents for DdVideoFloatWinfowServices. No picture or sound is carried on this machine:
// each user's cell holds a plain surface.
package com.tencent.liteav.trtccalling.ui.videocall;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.common.DdCallingUtil;
import com.tencent.liteav.trtccalling.ui.videocall.videolayout.TRTCGroupVideoLayoutManager;
import com.tencent.liteav.trtccalling.ui.videocall.videolayout.TRTCVideoLayoutManager;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCVideoCallActivity extends BaseLightActivity {
    private TRTCVideoLayoutManager mVideoLayoutManager;
    private TRTCGroupVideoLayoutManager mGroupVideoLayoutManager;
    private TextView mStatusView;
    /** The user the floating window shows: the other side once it is in the call, else this user. */
    private String mBigUserId;
    private boolean hasBind;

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

        setupPage("视频通话");
        addLine(role == TUICalling.Role.CALLED ? "来自 " + sponsorId + " 的视频通话" : "呼叫 " + TextUtils.join(", ", userIds));
        addLine("本机不传输画面和声音");
        mStatusView = addLine(role == TUICalling.Role.CALLED ? "邀请你视频通话" : "正在等待对方接受邀请");
        if (role == TUICalling.Role.CALLED) {
            addButton("接听", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    onUserEnter(sponsorId);
                }
            });
        }
        addButton("挂断", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addButton("悬浮窗", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFloatWin();
            }
        });

        View layoutManager;
        if (isGroup) {
            mGroupVideoLayoutManager = new TRTCGroupVideoLayoutManager(this);
            DdConstents.mGroupVideoViewLayout = mGroupVideoLayoutManager;
            layoutManager = mGroupVideoLayoutManager;
        } else {
            mVideoLayoutManager = new TRTCVideoLayoutManager(this);
            DdConstents.mVideoViewLayout = mVideoLayoutManager;
            layoutManager = mVideoLayoutManager;
        }
        pageLayout.addView(layoutManager, pageLayout.indexOfChild(listLayout),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(240)));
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
    private void onUserEnter(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        TXCloudVideoView videoView = allocVideoView(userId);
        if (videoView.getVideoView() == null) {
            videoView.addVideoView(new TextureView(this));
        }
        mBigUserId = userId;
        mStatusView.setText("通话中");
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
    }
}
