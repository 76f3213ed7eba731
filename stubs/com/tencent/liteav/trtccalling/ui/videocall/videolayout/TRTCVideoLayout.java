// Stand-in for TUIKit calling's per-user video cell (com.tencent.liteav.trtccalling.ui.videocall.videolayout.TRTCVideoLayout).
package com.tencent.liteav.trtccalling.ui.videocall.videolayout;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCVideoLayout extends FrameLayout {
    private final TXCloudVideoView videoView;

    public TRTCVideoLayout(Context context) {
        super(context);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TXCloudVideoView getVideoView() {
        return videoView;
    }
}
