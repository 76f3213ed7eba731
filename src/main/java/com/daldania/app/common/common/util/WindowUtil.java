/*
 * Sets up the status bar and navigation bar on a window. The page draws under a transparent status
 * bar, and the text colour is chosen from type.
 */
package com.daldania.app.common.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar set-up. type 0 gives dark bar text on a light page, any other value
 * light text.
 */
public class WindowUtil {

    public static void setBar(Window window, int type) {
        // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or the
        // window ignores setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // This call replaces all earlier visibility flags. LAYOUT_FULLSCREEN lets the content draw
        // under the status bar, so the layout must leave room for the bar itself.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | textFlag(type));
    }

    public static void setBarAndNavigation(Window window, int type) {
        setBar(window, type);
        // The status bar is set up first because setBar does not touch the navigation bar colour.
        window.setNavigationBarColor(Color.WHITE);
    }

    public static void setFullScreen(Activity activity) {
        // FLAG_FULLSCREEN hides the status bar entirely, unlike setBar, which only makes it
        // transparent.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private static int textFlag(int type) {
        return type == 0 ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
    }
}
