/*
 * Shows a draggable floating bubble over other apps and reopens the voice room from it. Binding
 * creates the overlay window and view in initWindow, then attaches click and touch handlers in
 * initFloating; onDestroy removes the view again. The touch listener moves the window by each move
 * delta and reports a drag when the finger lifts beyond touch slop from where it went down, which
 * suppresses the click. A plain tap hides the bubble and starts the anchor or audience activity
 * selected by DdRoomUtil's toCurrentType.
 */
package com.tencent.liteav.trtcvoiceroom.ui.room;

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

import com.tencent.liteav.trtcvoiceroom.R;
import com.tencent.liteav.trtcvoiceroom.ui.utils.DdRoomUtil;

public class DdRoomFloatWinfowServices extends Service {

    /**
     * Down point kept for the drag-versus-click test at ACTION_UP, while mTouchStartX/Y advance
     * with every move event.
     */
    private int mStartX;
    private int mStartY;
    /**
     * Value returned from onTouch; reset on each ACTION_DOWN and set only at ACTION_UP.
     */
    private boolean isMove;
    private int mStopX;
    private int mStopY;
    //浮窗布局
    private View mFloatingLayout;
    //获取LayoutInflate实例用来填充布局
    private LayoutInflater inflater;
    //WindowManager实例
    private WindowManager winManager;
    /**
     * 用来更新View位置用的
     */
    private WindowManager.LayoutParams wmParams;
    /**
     * 第一次按下的位置
     */
    private int mTouchStartX;
    private int mTouchStartY;
    /**
     * 当前位置，
     */
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    @Override
    public IBinder onBind(Intent intent) {
        // initWindow must come first because it creates mFloatingLayout, which initFloating
        // attaches listeners to.
        initWindow();
        initFloating();
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    public class MyBinder extends Binder {
        public DdRoomFloatWinfowServices getService() {
            return DdRoomFloatWinfowServices.this;
        }
    }

    private void initWindow() {
        //通过getApplication()获取WindowManager
        winManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        wmParams = getParams_2();//设置参数
        //设置浮窗初始位置
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // With LEFT|TOP gravity, x is measured from the left edge, so using the display width
        // starts the bubble at the right side of the screen, 210 pixels from the top.
        wmParams.x = winManager.getDefaultDisplay().getWidth();
        wmParams.y = 210;
        wmParams.format = PixelFormat.RGBA_8888;   //参数设置

        inflater = LayoutInflater.from(getApplicationContext());
        // Inflated with a null parent, so the layout root's own size attributes are dropped and
        // its size comes from wmParams' WRAP_CONTENT.
        mFloatingLayout = inflater.inflate(R.layout.room_call_view, null);
        //添加mFloatingLayout悬浮窗
        winManager.addView(mFloatingLayout, wmParams);

        System.out.println("initWindow--------------------");
    }

    private void initFloating(){

        mFloatingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bubble is only hidden, not removed; it stays attached to the window manager
                // until onDestroy.
                mFloatingLayout.setVisibility(View.GONE);
                Intent intent = null;
                // 1 opens the anchor screen and 2 the audience screen; any other value leaves
                // intent null, so the tap just hides the bubble.
                if(DdRoomUtil.getInstance().toCurrentType == 1){
                    intent = new Intent(DdRoomFloatWinfowServices.this, VoiceRoomAnchorActivity.class);
                }
                if(DdRoomUtil.getInstance().toCurrentType == 2){
                    intent = new Intent(DdRoomFloatWinfowServices.this, VoiceRoomAudienceActivity.class);
                }
                if (intent == null) {
                    return;
                }
                // NEW_TASK is needed because the activity is started from a Service context rather
                // than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        mFloatingLayout.setOnTouchListener(new FloatingListener());
    }

    private class FloatingListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    //getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // Moves by the change since the previous event: down at (100,300), then a move
                    // to (112,296), gives x += 12 and y -= 4. The start point then becomes
                    // (112,296) for the next move.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    winManager.updateViewLayout(mFloatingLayout, wmParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                case MotionEvent.ACTION_UP:
                    // Drag detection compares screen coordinates from down and up, so moving the
                    // bubble counts as a drag and not as a click.
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                    // A shift beyond the system touch slop counts as a drag.
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    // With a slop of 24, down at (100,300) and up at (110,310) stays a click,
                    // while up at (100,340) counts as a drag.
                    if (Math.abs(mStartX - mStopX) > slop || Math.abs(mStartY - mStopY) > slop) {
                        isMove = true;
                    }
                    break;
            }

            // Down and move return false so the view's own click detection still sees the gesture;
            // only an up after a drag returns true, which stops onClick.
            return isMove;//拖动过则消费事件，不触发点击

        }
    }


    /**
     * 设置WindowManager.LayoutParams参数
     */
    private WindowManager.LayoutParams getParams_2() {
        // Also assigns the field directly; initWindow then stores the same object again.
        wmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, TYPE_APPLICATION_OVERLAY is the window type apps may use to draw
            // over other apps.
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the bubble reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return wmParams;
    }

    //本类的构造方法
    public DdRoomFloatWinfowServices() {
    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay view that initWindow added.
        winManager.removeView(mFloatingLayout);
    }
}
