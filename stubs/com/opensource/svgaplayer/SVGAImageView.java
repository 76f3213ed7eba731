// Stand-in for the animation view of the SVGA player library (com.opensource.svgaplayer).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays a parsed animation: it steps through the entity's frames on the main thread, tells the
 * callback of each frame and repeat, and reports the finish after the number of loops asked for
 * (0 or less plays until stopped). Stopping a running animation also reports the finish.
 */
public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private int loops;
    private int loopsDone;
    private int frame;
    private boolean animating;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        stop();
        this.videoItem = videoItem;
        this.frame = 0;
    }

    /**
     * This stub has no startAnimation, unlike the SVGA library; playback starts only through
     * stepToFrame with andPlay.
     */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Moves to the frame; with andPlay the animation starts from there, and the view is shown.
     */
    public void stepToFrame(int frame, boolean andPlay) {
        if (videoItem == null) {
            return;
        }
        stop();
        this.frame = Math.max(0, Math.min(frame, SVGAVideoEntity.FRAMES - 1));
        if (callback != null) {
            callback.onStep(this.frame, (this.frame + 1) / (double) SVGAVideoEntity.FRAMES);
        }
        if (andPlay) {
            setVisibility(VISIBLE);
            loopsDone = 0;
            animating = true;
            // Timing uses the fixed FRAMES and FPS constants of SVGAVideoEntity, not the loaded
            // animation's own frame count and rate as in the SVGA library.
            handler.postDelayed(nextFrame, 1000 / SVGAVideoEntity.FPS);
        }
    }

    public void stopAnimation() {
        if (animating) {
            stop();
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    private void stop() {
        animating = false;
        handler.removeCallbacks(nextFrame);
    }

    private void step() {
        if (!animating) {
            return;
        }
        frame++;
        if (frame >= SVGAVideoEntity.FRAMES) {
            loopsDone++;
            if (loops > 0 && loopsDone >= loops) {
                frame = SVGAVideoEntity.FRAMES - 1;
                stopAnimation();
                return;
            }
            frame = 0;
            if (callback != null) {
                callback.onRepeat();
            }
            if (!animating) {
                return;
            }
        }
        if (callback != null) {
            callback.onStep(frame, (frame + 1) / (double) SVGAVideoEntity.FRAMES);
        }
        handler.postDelayed(nextFrame, 1000 / SVGAVideoEntity.FPS);
    }
}
