// Stand-in for TUIKit tuicore's ToastUtil (com.tencent.qcloud.tuicore.util.ToastUtil).
package com.tencent.qcloud.tuicore.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.tuicore.TUIConfig;

public class ToastUtil {

    public static void toastLongMessage(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    public static void toastShortMessage(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    /** Shown on the main thread, whichever thread asks. */
    private static void toast(final String message, final int duration) {
        // Earlier toasts aren't cancelled, so they queue; TUIKit's ToastUtil cancels the showing
        // one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TUIConfig.getAppContext(), message, duration).show();
            }
        });
    }
}
