// Stand-in for TUIKit calling's per-user cell of a group video call (com.tencent.liteav.trtccalling.ui.videocall.videolayout.TRTCGroupVideoLayout).
package com.tencent.liteav.trtccalling.ui.videocall.videolayout;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCGroupVideoLayout extends FrameLayout {
    private final TXCloudVideoView videoView;

    public TRTCGroupVideoLayout(Context context) {
        super(context);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TXCloudVideoView getVideoView() {
        return videoView;
    }
}
