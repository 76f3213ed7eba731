// Stand-in for TUIKit calling's one-to-one video layout manager (com.tencent.liteav.trtccalling.ui.videocall.videolayout.TRTCVideoLayoutManager):
// one cell per user in the call, side by side.
package com.tencent.liteav.trtccalling.ui.videocall.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class TRTCVideoLayoutManager extends LinearLayout {
    private final Map<String, TRTCVideoLayout> layouts = new LinkedHashMap<>();

    public TRTCVideoLayoutManager(Context context) {
        this(context, null);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The user's cell, or null when the user has none. */
    public TRTCVideoLayout findCloudView(String userId) {
        return layouts.get(userId);
    }

    /** The user's cell, added when the user has none yet. */
    public TRTCVideoLayout allocCloudVideoView(String userId) {
        TRTCVideoLayout layout = layouts.get(userId);
        if (layout == null) {
            layout = new TRTCVideoLayout(getContext());
            layouts.put(userId, layout);
            addView(layout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        return layout;
    }
}
