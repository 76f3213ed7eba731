/*
 * Binding this service opens a draggable overlay window and moves one user's video surface into
 * it. The user ID comes from the "userId" extra of the bind intent. The surface is taken from the
 * call screen's shared layout managers, which the code reads, along with the group flag and local
 * user ID, from static fields on DdConstents. Touch moves shift the window by changing its
 * LayoutParams. A release within touch slop lets the click through, which hides the window and
 * opens TRTCVideoCallActivity. MyBinder hands clients the service, and onDestroy removes the
 * window.
 */
package com.tencent.liteav.trtccalling.ui.videocall;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.liteav.trtccalling.R;
import com.tencent.liteav.trtccalling.ui.videocall.videolayout.TRTCGroupVideoLayoutManager;
import com.tencent.liteav.trtccalling.ui.videocall.videolayout.TRTCVideoLayoutManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class DdVideoFloatWinfowServices extends Service {
    private LayoutInflater          inflater;
    private WindowManager.LayoutParams wmParams;
    private WindowManager           winManager;
    private View                    mFloatingLayout;                                 // 定义浮动窗口布局
    private TXCloudVideoView        mTXCloudVideoView;
    /**
     * Raw screen point of the ACTION_DOWN, compared with the ACTION_UP point to tell a tap from a
     * drag.
     */
    private int                     mStartX, mStartY;
    private int                     mStopX, mStopY;
    /**
     * Last pointer position already applied to the window; it advances after each move so each
     * delta counts only once.
     */
    private int                     mTouchStartX, mTouchStartY;
    private int                     mTouchCurrentX, mTouchCurrentY;
    /**
     * Returned from onTouch; it becomes true only on an ACTION_UP beyond slop, so that release is
     * consumed and the click listener does not fire.
     */
    private boolean                 isMove;

    private String                  currentBigUserId;

    @Override
    public IBinder onBind(Intent intent) {
        // Setup happens here rather than in onCreate because the user ID only arrives with the
        // bind intent; initWindow must run first since initFloating looks up views in the layout
        // it inflates.
        currentBigUserId = intent.getStringExtra("userId");
        initWindow();
        initFloating();
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void initWindow(){
        winManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        // 设置LayoutParams(全局变量）相关参数
        wmParams = getParams_2();
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        // With TOP|LEFT gravity, the window's left edge starts at the display width, so it begins
        // pushed against the right side; y 210 is its offset from the top.
        wmParams.x = winManager.getDefaultDisplay().getWidth();
        wmParams.y = 210;
        wmParams.format = PixelFormat.RGBA_8888; // 背景透明
        inflater = LayoutInflater.from(getApplicationContext());

        // 获取浮动窗口视图所在布局
        mFloatingLayout = inflater.inflate(R.layout.dd_remote_view, null);
        // An overlay window of this type needs the draw-over-other-apps permission to be granted.
        winManager.addView(mFloatingLayout, wmParams);
    }

    //初始化悬浮窗
    private void initFloating() {
        mTXCloudVideoView = mFloatingLayout.findViewById(R.id.float_videoview);
        // 浮动窗口按钮
        mFloatingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloatingLayout.setVisibility(View.GONE);
                Intent intent = new Intent(DdVideoFloatWinfowServices.this, TRTCVideoCallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        mFloatingLayout.setOnTouchListener(new FloatingListener());

        findVideoView(currentBigUserId);
    }

    private void findVideoView(String userId){

        // Clears any surface the floating view held before it takes the new one.
        mTXCloudVideoView.removeVideoView();
        TXCloudVideoView videoView;
        // In group calls the group layout manager supplies the user's view; otherwise the
        // one-to-one manager does. When no view is found, one is allocated for that user.
        if(DdConstents.mIsGroupType){
            TRTCGroupVideoLayoutManager mGroupVideoViewLayout = DdConstents.mGroupVideoViewLayout;
            videoView = mGroupVideoViewLayout.findVideoCallLayout(userId).getVideoView();
            if(videoView == null){
                videoView = mGroupVideoViewLayout.allocVideoCallLayout(userId).getVideoView();
            }
        }else{
            TRTCVideoLayoutManager mVideoViewLayout = DdConstents.mVideoViewLayout;
            videoView = mVideoViewLayout.findCloudView(userId).getVideoView();
            if(videoView == null){
                videoView = mVideoViewLayout.allocCloudVideoView(userId).getVideoView();
            }
        }

        // For the local user the GL surface view is moved; for anyone else it is the TextureView.
        if(DdConstents.currentUserID.equals(userId)){
            TXCGLSurfaceView tv = videoView.getGLSurfaceView();
            if( tv != null) {
                // A view can have only one parent, so it is detached first; a surface with no
                // parent is not added, and the floating view stays empty.
                if(tv.getParent() != null){
                    ((ViewGroup)tv.getParent()).removeView(tv);
                    mTXCloudVideoView.addVideoView(tv);
                }
            }
        }else{
            TextureView tv = videoView.getVideoView();
            if( tv != null) {
                if(tv.getParent() != null){
                    ((ViewGroup)tv.getParent()).removeView(tv);
                    mTXCloudVideoView.addVideoView(tv);
                }
            }
        }

    }

    private class FloatingListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mTouchStartX = (int)event.getRawX();
                    mTouchStartY = (int)event.getRawY();
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int)event.getRawX();
                    mTouchCurrentY = (int)event.getRawY();
                    // Example: last X 100, now 130 gives wmParams.x += 30, and last X becomes 130
                    // so the next move adds only the new change.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    winManager.updateViewLayout(mFloatingLayout, wmParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                    // Compares raw screen positions. A shift beyond the system touch slop
                    // counts as a drag.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Example with slop 24: down at (200,300) and up at (210,305) counts as a tap;
                    // up at (260,300) counts as a drag.
                    if (Math.abs(mStartX - mStopX) > slop || Math.abs(mStartY - mStopY) > slop) {
                        isMove = true;
                    }
                    break;
            }
            return isMove;
        }
    }

    /**
     * Also stores the new params in the wmParams field as a side effect.
     */
    private WindowManager.LayoutParams getParams_2() {

        // 设置LayoutParams(全局变量）相关参数
        wmParams = new WindowManager.LayoutParams();

        // On API 26 and later, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // NOT_FOCUSABLE leaves keyboard focus with the app underneath, and NOT_TOUCH_MODAL passes
        // touches outside the window to the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return wmParams;
    }


    /**
     * Gives clients in the same process a direct reference to the running service.
     */
    public class MyBinder extends Binder {
        public DdVideoFloatWinfowServices getService()
        {
            return DdVideoFloatWinfowServices.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes the overlay off the screen; without this step the window would stay visible after
        // the service ends.
        winManager.removeView(mFloatingLayout); // 移除浮动窗口
    }
}
