// Stand-in for TUIKit calling's group audio layout manager (com.tencent.liteav.trtccalling.ui.audiocall.audiolayout.TRTCGroupAudioLayoutManager).
package com.tencent.liteav.trtccalling.ui.audiocall.audiolayout;

import android.content.Context;
import android.util.AttributeSet;

public class TRTCGroupAudioLayoutManager extends TRTCAudioLayoutManager {

    public TRTCGroupAudioLayoutManager(Context context) {
        super(context);
    }

    public TRTCGroupAudioLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
