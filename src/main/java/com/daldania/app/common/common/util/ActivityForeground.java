/*
 * Decides whether an activity is the one in front, so a background screen can skip periodic work.
 * A finishing or null activity never counts as in front.
 */
package com.daldania.app.common.common.util;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Tells whether an activity is the one in front of the user, so background screens can stop
 * polling.
 */
public class ActivityForeground {

    /**
     * True while the activity is resumed. An activity without a lifecycle falls back to whether its
     * window has focus.
     */
    public static boolean isForeground(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // A lifecycle reaches RESUMED only between onResume and onPause. An activity partly
        // covered by another one is paused and returns false.
        if (activity instanceof LifecycleOwner) {
            return ((LifecycleOwner) activity).getLifecycle().getCurrentState()
                    .isAtLeast(Lifecycle.State.RESUMED);
        }
        return activity.hasWindowFocus();
    }
}
