/*
 * Shows a bottom share sheet with two WeChat targets and a close button, and passes the chosen
 * target to the subclass's toShare. The popup and its view are built on the first showPop and then
 * reused. Showing fades the host activity's window to 0.6 alpha over 260 ms, and the dismiss
 * listener fades it back to 1, so the window attributes are state shared between showPop and
 * initPop. Subclasses only supply toShare; showing, dismissing and the login check are handled
 * here.
 */
package com.daldania.app.diandian.common.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.diandian.R;

/**
 * Bottom share popup for notices, goods and rooms: toShare gets the WeChat scene chosen, 0 for a
 * chat with friends and 1 for the moments timeline.
 */
public abstract class ShareMediaPop {
    /**
     * Used only to inflate the layout; dimming the window and the login broadcast go through
     * mActivity.
     */
    private Context mContext;
    private Activity mActivity;

    private PopupWindow sharePop;
    private View sharePopView;

    public ShareMediaPop(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    private void initPopView() {
        sharePopView = LayoutInflater.from(mContext).inflate(R.layout.share_media_box, null);
        // initPop assigns sharePop itself and also returns it; the click listeners are wired
        // afterwards, when sharePopView is already inflated.
        sharePop = initPop(sharePopView);
        initPopAndClickListener();
    }

    protected PopupWindow initPop(View mView) {
        sharePop = new PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the sheet or the back key dismiss
        // the popup, which runs the fade-back listener.
        sharePop.setFocusable(true);
        sharePop.setOutsideTouchable(true);
        sharePop.setAnimationStyle(R.style.popWindowAnim);
        sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Animates alpha from 0.6 back to 1, so the dim from showPop is undone on every
                // kind of dismissal: a button, the back key or an outside tap.
                ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0.6f, 1f).setDuration(260);
                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setBackgroundAlpha((float) animation.getAnimatedValue());
                    }
                });
                mValueAnimator.start();
            }
        });
        return sharePop;
    }

    /**
     * 显示Pop弹出框；未登录时发送登录广播
     *
     * @param view
     */
    public void showPop(View view) {
        // Sharing links carry the user's id, so a logged-out tap asks for login instead.
        if (UserHolder.getInstance().getUser() == null) {
            sendLoginBroad();
            return;
        }
        // The first call inflates and wires everything; later calls reuse the same popup.
        if (sharePop == null) {
            initPopView();
        }
        // A second tap while the sheet is showing returns early, so the dim animation is not
        // started twice.
        if (sharePop.isShowing()) {
            return;
        }

        sharePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        // Dims the whole activity window behind the sheet, from full to 0.6 alpha in 260 ms.
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(1f, 0.6f).setDuration(260);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBackgroundAlpha((float) animation.getAnimatedValue());
            }
        });
        mValueAnimator.start();
    }

    private void setBackgroundAlpha(float f) {
        // This changes the window's own alpha, so the entire activity fades, not only an overlay.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = f;
        mActivity.getWindow().setAttributes(lp);
    }

    private void initPopAndClickListener() {
        ImageView wxFriend = sharePopView.findViewById(R.id.wx_friend);
        ImageView wxCircle = sharePopView.findViewById(R.id.wx_circle);
        TextView closeShareBox = sharePopView.findViewById(R.id.close_share_box);

        wxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 微信好友
                toShare(0);
                // toShare runs before dismiss, so the subclass makes its share request while the
                // sheet is still up; dismissing then restores the window alpha.
                sharePop.dismiss();
            }
        });

        wxCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 朋友圈
                toShare(1);
                sharePop.dismiss();
            }
        });

        closeShareBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop.dismiss();
            }
        });
    }

    public void sendLoginBroad() {
        Intent intent = new Intent();
        // The login screen is reached only through a receiver listening for this action; if none
        // is registered, the tap has no visible effect.
        intent.setAction("DD_RECEIVER_LOGIN");
        mActivity.sendBroadcast(intent);
    }

    public abstract void toShare(int shareType);
}
