/*
 * Holds meeting state shared across the app in one instance created when the class loads, and can
 * reopen the room screen after a short delay when the flag field asks for it.
 */
package com.tencent.liteav.tuiroom.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tencent.liteav.tuiroom.ui.RoomMainActivity;

public class DdMeetingUtil {

    /**
     * Created eagerly, so getInstance never returns null and every caller reads and writes the
     * same fields.
     */
    private static DdMeetingUtil mInstance = new DdMeetingUtil();

    public static DdMeetingUtil getInstance() {
        return mInstance;
    }

    public int systemVolumeType;

    public int toMeetingMdType = 0;
    public int toCurrentType = 0;
    public boolean isRecording;

    private RoomMainActivity thisActivity;

    /** 判断是否需要延时跳转回会议房间 */
    public void checkToRoomMd(final Context context) {
        if (toMeetingMdType == 1){
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one; the run comes 1250 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = null;
                    // Checked again because the flag may be cleared during the delay; in that case
                    // no activity starts.
                    if (toMeetingMdType == 1){
                        intent = new Intent(context, RoomMainActivity.class);
                    }
                    if (intent != null) {
                        // Lets the start work when the context passed in is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    // Cleared after each delayed run, so any other pending run that follows finds
                    // the flag at 0 and does nothing.
                    toMeetingMdType = 0;
                }
            },1250);
        }
    }

    public RoomMainActivity getThisActivity() {
        return thisActivity;
    }

    public void setThisActivity(RoomMainActivity thisActivity) {
        this.thisActivity = thisActivity;
    }
}
