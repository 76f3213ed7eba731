/*
 * A bottom popup offering two share targets, with the actual sharing left to a subclass's
 * toShare(tag). showPop first checks for a logged-in user and, if there is none, broadcasts a
 * login request instead. Otherwise it inflates the popup once, shows it at the bottom, and dims
 * the host window's alpha from 1 to 0.6 over 260 ms. Every dismissal animates the alpha back to 1.
 * Each button passes its tag, or none for close, and then dismisses.
 */
package com.daldania.app.common.common.util;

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

import com.daldania.app.common.R;

public abstract class ShareInvitationPop {
    /**
     * Must be an Activity, because setBackgroundAlpha casts it to reach the window.
     */
    private Context mContext;
    private Activity mActivity;

    private PopupWindow sharePop;
    private View sharePopView;

    public ShareInvitationPop(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    private void initPopView(){
        sharePopView = LayoutInflater.from(mContext).inflate(R.layout.share_invitation_box, null);
        // initPop also assigns sharePop itself. Click listeners are wired only after the popup
        // exists.
        sharePop = initPop(sharePopView);
        initPopAndClickListener();
    }

    /**
     * A subclass override must return the popup, because initPopView stores the result.
     */
    protected PopupWindow initPop(View mView){
        sharePop = new PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so touches outside the popup dismiss it.
        sharePop.setFocusable(true);
        sharePop.setOutsideTouchable(true);
        sharePop.setAnimationStyle(R.style.popWindowAnim);
        sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Runs on every dismissal path (buttons, close, outside touch), so the dimming is
                // always undone.
                ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0.6f,1f).setDuration(260);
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
     * 显示Pop弹出框
     *
     * @param view
     */
    public void showPop(View view) {
        if (UserHolder.getInstance().getUser() == null){
            sendLoginBroad();
            return;
        }
        if (sharePop == null){
            initPopView();
        }
        // Guards against showing and dimming a second time.
        if (sharePop.isShowing()){
            return;
        }

        sharePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(1f,0.6f).setDuration(260);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBackgroundAlpha((float) animation.getAnimatedValue());
            }
        });
        mValueAnimator.start();

    }

    private void setBackgroundAlpha(float f) {
        // Changes the alpha of the whole host window; 0.6 dims the activity behind the popup.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    private void initPopAndClickListener(){
        ImageView site_user = sharePopView.findViewById(R.id.site_user);
        ImageView wx_user = sharePopView.findViewById(R.id.wx_user);
        TextView close_share_box = sharePopView.findViewById(R.id.close_share_box);

        site_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // site_user maps to tag 0 and wx_user to tag 1.
                toShare(0);
                sharePop.dismiss();
            }
        });

        wx_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare(1);
                sharePop.dismiss();
            }
        });

        close_share_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop.dismiss();
            }
        });
    }

    public void sendLoginBroad() {
        Intent intent = new Intent();
        // Receivers registered for this action handle the login request.
        intent.setAction("DD_RECEIVER_LOGIN");
        mActivity.sendBroadcast(intent);
    }

    public abstract void toShare(int tag);
}
