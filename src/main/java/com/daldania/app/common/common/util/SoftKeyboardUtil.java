/*
 * Shows and hides the soft keyboard through InputMethodManager. Hiding needs a window token, taken
 * from the focused view or the activity's decor view. Showing first gives the view focus, then
 * asks for the keyboard on a later message loop pass.
 */
package com.daldania.app.common.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtil {

    /**
     * 收起键盘：按当前获得焦点的视图，没有时按窗口
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view belongs to the window, so a window token is available even when no
            // view has focus.
            view = activity.getWindow().getDecorView();
        }
        hideSoftKeyboard(view);
    }

    /**
     * 收起键盘：按视图所在窗口
     */
    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A view that is not attached has a null token, and in that case no keyboard is
            // hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 收起键盘；只有 Activity 知道自己的窗口，其他 Context 什么也不做
     */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            hideSoftKeyboard((Activity) context);
        }
    }

    /**
     * 让视图获得焦点并弹出键盘；延到下一帧，刚弹出的窗口那时才有焦点
     */
    public static void showKeyboard(final View view) {
        // Both focusable flags are set so requestFocus can succeed even on views that are not
        // focusable by default.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_IMPLICIT makes this a soft request that the system may ignore, for
                    // instance when a hardware keyboard is present.
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
