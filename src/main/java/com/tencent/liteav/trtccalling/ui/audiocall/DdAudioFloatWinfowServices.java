/*
 * Adds a draggable overlay view to the window manager when the service is bound and removes it on
 * destroy. The same view has a touch listener, which moves the window and decides whether a
 * gesture was a drag, and a click listener, which hides the bubble and opens TRTCAudioCallActivity
 * in a new task. The window position lives in wmParams, which the touch listener changes and
 * pushes back with updateViewLayout. MyBinder gives clients the service instance.
 */
package com.tencent.liteav.trtccalling.ui.audiocall;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.tencent.liteav.trtccalling.R;

/**
 * Floating bubble shown while a voice call runs outside its screen. The window is built in onBind,
 * so this service works only when bound; a click hides the bubble and reopens TRTCAudioCallActivity.
 */
public class DdAudioFloatWinfowServices extends Service {
    private LayoutInflater             inflater;
    private WindowManager.LayoutParams wmParams;
    private WindowManager              winManager;
    private View                       mFloatingLayout;
    /**
     * Raw screen point of ACTION_DOWN, held fixed for the whole gesture so ACTION_UP can measure
     * the total travel.
     */
    private int                        mStartX, mStartY;
    private int                        mStopX, mStopY;
    /**
     * Last raw point seen; it is rebased after every move so that each step adds only the new
     * delta.
     */
    private int                        mTouchStartX, mTouchStartY;
    private int                        mTouchCurrentX, mTouchCurrentY;
    /**
     * Set at ACTION_UP when the finger travelled past the touch slop; onTouch returns it.
     */
    private boolean                    isMove;

    @Override
    public IBinder onBind(Intent intent) {
        // The window must come first, because initFloating sets listeners on mFloatingLayout,
        // which initWindow creates.
        initWindow();
        initFloating();
        return new MyBinder();
    }

    private void initWindow() {
        winManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        wmParams = getParams_2();
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts at the display width, so the bubble begins at the right edge.
        wmParams.x = winManager.getDefaultDisplay().getWidth();
        // A fixed 210 pixels from the top.
        wmParams.y = 210;
        wmParams.format = PixelFormat.RGBA_8888;
        inflater = LayoutInflater.from(getApplicationContext());
        // Inflated with a null parent because the window manager, not a view group, hosts the
        // view.
        mFloatingLayout = inflater.inflate(R.layout.dd_audio_view, null);
        // Needs overlay permission on the device; without it addView throws.
        winManager.addView(mFloatingLayout, wmParams);
    }

    private void initFloating() {
        mFloatingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden rather than removed; the window stays attached until onDestroy.
                mFloatingLayout.setVisibility(View.GONE);
                Intent intent = new Intent(DdAudioFloatWinfowServices.this, TRTCAudioCallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        mFloatingLayout.setOnTouchListener(new FloatingListener());
    }

    private class FloatingListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Both the per-step origin and the whole-gesture origin start at the press point.
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // Adds the raw-screen delta since the last event, then rebases the start point.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    // For a press at (100, 400) that moves to (130, 420), the window shifts by
                    // (30, 20) right away, and the next move measures from (130, 420).
                    winManager.updateViewLayout(mFloatingLayout, wmParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                    // Travel counts as a drag only beyond the system touch slop on either axis;
                    // with a slop of 8, a 5-pixel jitter stays a click.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(mStartX - mStopX) > slop || Math.abs(mStartY - mStopY) > slop) {
                        isMove = true;
                    }
                    break;
            }
            // A drag consumes the UP event, so the click does not reopen the call screen.
            return isMove;
        }
    }

    private WindowManager.LayoutParams getParams_2() {
        wmParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required from Android 8.0; older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // NOT_FOCUSABLE keeps key input with the app below, and NOT_TOUCH_MODAL lets touches
        // outside the bubble reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // The window takes the size of the inflated layout.
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return wmParams;
    }

    public class MyBinder extends Binder {
        /**
         * Gives a bound client the running service instance.
         */
        public DdAudioFloatWinfowServices getService() {
            return DdAudioFloatWinfowServices.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the window added in onBind; the service is only ever bound.
        if (winManager != null) {
            winManager.removeView(mFloatingLayout);
        }
    }
}
