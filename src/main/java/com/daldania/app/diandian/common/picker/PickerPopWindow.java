/*
 * Wraps a PopupWindow that shows at the bottom of the screen. The Builder collects layout, size,
 * animation and background settings. build inflates the layout, creates a focusable popup and
 * hands the inflated view to the ViewClickListener at once, so callers wire up buttons before
 * anything is shown. showAsBottom dims the host Activity's window and shows the popup, and the
 * dismiss listener set in build puts the alpha back to 1.
 */
package com.daldania.app.diandian.common.picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 底部选择弹窗：布局由 Builder 指定，弹出前交给 ViewClickListener 绑定其中的控件；
 * 可让背后的页面变暗，关闭时恢复
 */
public class PickerPopWindow {

    /**
     * Called once, from build, before the popup is shown. It gets the popup so click handlers can
     * dismiss it, and the layout id so one listener can serve several layouts.
     */
    public interface ViewClickListener {
        void doPickerAction(PopupWindow mPopupWindow, View view, int layoutId);
    }

    private Context mContext;
    private PopupWindow mPopupWindow;
    private boolean isBackgroundDark;
    /**
     * Alpha of the host window while the popup is shown. The Builder default of 1 means no visible
     * dimming, even when darkening is on.
     */
    private float mBackgroundAlpha;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Dims first, then shows at the bottom with zero offsets. parent only supplies the window
     * token, so any attached view of the page works.
     */
    public void showAsBottom(View parent) {
        setWindowAlpha(mBackgroundAlpha);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 改变背后页面的透明度；只有开启变暗且依附于 Activity 时才有效
     */
    private void setWindowAlpha(float alpha) {
        // A non-Activity context has no window to change here, so the call does nothing.
        if (!isBackgroundDark || !(mContext instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public static class Builder {
        private int layoutId;
        private int animationStyle;
        private Drawable backgroundDrawable;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ViewClickListener listener;
        private boolean isBackgroundDark;
        private float backgroundAlpha = 1f;

        public Builder setView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable drawable) {
            this.backgroundDrawable = drawable;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnClickListener(ViewClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBackgroundDarkEnable(boolean isBackgroundDark) {
            this.isBackgroundDark = isBackgroundDark;
            return this;
        }

        public Builder setBackgroundAlpha(float backgroundAlpha) {
            this.backgroundAlpha = backgroundAlpha;
            return this;
        }

        public PickerPopWindow build(Context context) {
            final PickerPopWindow window = new PickerPopWindow();
            window.mContext = context;
            window.isBackgroundDark = isBackgroundDark;
            window.mBackgroundAlpha = backgroundAlpha;
            // Inflated with no parent, so the root's layout params are not applied; width and
            // height come from setSize instead.
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            // The true makes the popup focusable, so it takes key events such as Back.
            window.mPopupWindow = new PopupWindow(view, width, height, true);
            // 0 means no style was set, so the popup keeps its default animation.
            if (animationStyle != 0) {
                window.mPopupWindow.setAnimationStyle(animationStyle);
            }
            if (backgroundDrawable != null) {
                window.mPopupWindow.setBackgroundDrawable(backgroundDrawable);
            }
            window.mPopupWindow.setOutsideTouchable(true);
            // Restores full opacity however the popup is closed, so the page does not stay dimmed.
            window.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    window.setWindowAlpha(1f);
                }
            });
            if (listener != null) {
                listener.doPickerAction(window.mPopupWindow, view, layoutId);
            }
            return window;
        }
    }
}
