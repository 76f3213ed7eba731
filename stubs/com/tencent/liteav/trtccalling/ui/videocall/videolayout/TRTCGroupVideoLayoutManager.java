// Stand-in for TUIKit calling's group video layout manager (com.tencent.liteav.trtccalling.ui.videocall.videolayout.TRTCGroupVideoLayoutManager):
// one cell per user in the call, one under the other.
package com.tencent.liteav.trtccalling.ui.videocall.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class TRTCGroupVideoLayoutManager extends LinearLayout {
    private final Map<String, TRTCGroupVideoLayout> layouts = new LinkedHashMap<>();

    public TRTCGroupVideoLayoutManager(Context context) {
        this(context, null);
    }

    public TRTCGroupVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The user's cell, or null when the user has none. */
    public TRTCGroupVideoLayout findVideoCallLayout(String userId) {
        return layouts.get(userId);
    }

    /** The user's cell, added when the user has none yet. */
    public TRTCGroupVideoLayout allocVideoCallLayout(String userId) {
        TRTCGroupVideoLayout layout = layouts.get(userId);
        if (layout == null) {
            layout = new TRTCGroupVideoLayout(getContext());
            layouts.put(userId, layout);
            addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        return layout;
    }
}
