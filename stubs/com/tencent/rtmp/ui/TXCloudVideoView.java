// Stand-in for the video view of the Tencent LiteAV video player SDK (com.tencent.rtmp.ui).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.liteav.renderer.TXCGLSurfaceView;

/**
 * A plain container for the surface a player or call renders into. It holds nothing but such
 * video views.
 */
public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addVideoView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeVideoView() {
        removeAllViews();
    }

    /** Stops showing video here; the last frame stays unless clearLastFrame. */
    public void stop(boolean clearLastFrame) {
        if (clearLastFrame) {
            removeVideoView();
        }
    }

    public TXCGLSurfaceView getGLSurfaceView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TXCGLSurfaceView) {
                return (TXCGLSurfaceView) getChildAt(i);
            }
        }
        return null;
    }

    public TextureView getVideoView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextureView) {
                return (TextureView) getChildAt(i);
            }
        }
        return null;
    }
}
