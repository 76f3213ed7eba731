/*
 * Process-wide registry of activities opened as one flow. Each screen registers itself with add(),
 * and closeAll() finishes every one still alive, then empties the list so the next flow starts
 * fresh. Both methods lock on the single instance.
 */
package com.daldania.app.common.common.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities of a multi-screen flow (address levels, checkout) so that they can all be
 * closed at once when the flow ends.
 */
public class ActivityControllerUtil {

    /**
     * Created eagerly when the class loads, so getInstance() never returns null.
     */
    private static ActivityControllerUtil mInstance = new ActivityControllerUtil();

    // Weak references, so an activity that was closed another way is not kept alive by the list.
    private List<WeakReference<Activity>> activityList = new ArrayList<>();

    public static ActivityControllerUtil getInstance() {
        return mInstance;
    }

    public synchronized void add(Activity activity) {
        activityList.add(new WeakReference<>(activity));
    }

    /**
     * Finishes every registered activity still open and empties the list.
     */
    public synchronized void closeAll() {
        for (WeakReference<Activity> ref : activityList) {
            Activity activity = ref.get();
            // Activities already finishing are skipped, so finish() is not called a second time on
            // them.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Nothing else removes entries. Clearing here is the only point where references to
        // activities finished elsewhere are dropped.
        activityList.clear();
    }
}
