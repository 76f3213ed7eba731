/*
 * Countdown label for the verification-code button. Every tick disables the view and shows the
 * seconds left; onFinish restores the label and re-enables it. The caller starts it, for example
 * with new CountDownTimerUtils(view, 60000, 1000).start().
 */
package com.daldania.app.common.common.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码按钮倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复可点
 */
public class CountDownTimerUtils extends CountDownTimer {

    /**
     * The view is held strongly for the life of the timer.
     */
    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabling on every tick, not just once, keeps the button disabled even if other code
        // re-enables it mid-count.
        mTextView.setEnabled(false);
        // Rounded up, so the first tick shows the full count (60) and the last one 1.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setEnabled(true);
    }
}
