// Stand-in for TUIKit calling's audio layout manager (com.tencent.liteav.trtccalling.ui.audiocall.audiolayout.TRTCAudioLayoutManager):
// one line per user in the call.
package com.tencent.liteav.trtccalling.ui.audiocall.audiolayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class TRTCAudioLayoutManager extends LinearLayout {
    private final Map<String, TextView> layouts = new LinkedHashMap<>();

    public TRTCAudioLayoutManager(Context context) {
        this(context, null);
    }

    public TRTCAudioLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /** The user's line, added when the user has none yet. */
    public TextView allocAudioCallLayout(String userId) {
        TextView layout = layouts.get(userId);
        if (layout == null) {
            // Each user's line is a plain TextView showing the user ID. This is unlike the TUIKit
            // class, which builds an avatar-and-name layout for each user.
            layout = new TextView(getContext());
            layout.setText(userId);
            layout.setTextColor(Color.WHITE);
            layout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            layout.setGravity(Gravity.CENTER);
            layouts.put(userId, layout);
            addView(layout);
        }
        return layout;
    }
}
