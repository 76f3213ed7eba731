/*
 * Builds a drop-down pop-up in two steps. PopupWindowBuilder fills in the fields of one private
 * BasePopupWindow, then create() calls build(), which inflates the layout and makes the
 * PopupWindow. setView should come before create(). Without size(), width and height stay 0.
 * getmContentView() returns null and showAsDropDown fails until create() has run. Calling create()
 * again rebuilds the same instance with a fresh view and window.
 */
package com.daldania.app.diandian.common.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 下拉弹窗：由 PopupWindowBuilder 指定布局、大小与关闭回调，点外面即关闭
 */
public class BasePopupWindow {

    private Context mContext;
    private int mLayoutId;
    private int mWidth;
    private int mHeight;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private View mContentView;
    private PopupWindow mPopupWindow;

    private BasePopupWindow(Context context) {
        this.mContext = context;
    }

    public View getmContentView() {
        return mContentView;
    }

    public BasePopupWindow showAsDropDown(View anchor, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    /**
     * Does nothing before create() or while the window is hidden.
     */
    public void dissmiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private BasePopupWindow build() {
        // Inflated with no parent, so the root's layout attributes are ignored. The window size
        // comes only from size().
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        // Focusable, so the window takes Back and key presses while shown.
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, true);
        // A background is what lets a touch outside the window close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        if (mOnDismissListener != null) {
            mPopupWindow.setOnDismissListener(mOnDismissListener);
        }
        return this;
    }

    public static class PopupWindowBuilder {

        /**
         * The builder writes the private fields of this one instance directly. create() returns
         * that same object.
         */
        private BasePopupWindow mWindow;

        public PopupWindowBuilder(Context context) {
            mWindow = new BasePopupWindow(context);
        }

        public PopupWindowBuilder setView(int layoutId) {
            mWindow.mLayoutId = layoutId;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mWindow.mWidth = width;
            mWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mWindow.mOnDismissListener = listener;
            return this;
        }

        public BasePopupWindow create() {
            return mWindow.build();
        }
    }
}
