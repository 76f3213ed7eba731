/*
 * Small animation helpers for the like icon. onHeader steps a frame image forward with delayed
 * posts. onScale runs a scale-up-and-back on both axes at once through an AnimatorSet with a
 * spring-style interpolator.
 */
package com.daldania.app.common.common.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 点赞图标动画
 */
public class DdAnimation {

    /**
     * 逐帧播放 level-list 图片：共 maxLevel 帧，每 frameTime 毫秒换一帧，播 repeat 遍后回到起始帧
     */
    public static void onHeader(final TweenImageView view, long frameTime, int repeat, int maxLevel) {
        view.setMaxLevel(maxLevel);
        // All repeat * maxLevel steps are posted at once, step k at k * frameTime ms. For example,
        // frameTime 50, repeat 2 and maxLevel 5 give 10 posts, the last at 500 ms.
        for (int frame = 1; frame <= repeat * maxLevel; frame++) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.nextLevel();
                }
            }, frameTime * frame);
        }
    }

    /**
     * 弹簧缩放：scaleX、scaleY 依次经过 values，factor 越小回弹越快
     */
    public static void onScale(View view, long duration, float factor, float... values) {
        // The property names resolve to View.setScaleX and View.setScaleY. Values such as 1f,
        // 1.3f, 1f grow the view and return it to normal size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", values);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", values);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(duration);
        // The interpolator is given factor, and both animators share the set's duration and
        // interpolator.
        set.setInterpolator(new SpringScaleInterpolator(factor));
        set.start();
    }
}
