/*
 * Holds one shared flag for which call screen to open. If the flag is 1 (video) or 2 (audio),
 * checkToImMd starts the matching activity 1250 ms later and then sets the flag back to 0.
 */
package com.tencent.liteav.trtccalling.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;

public class DdCallingUtil {

    /**
     * Created eagerly when the class loads, and getInstance returns this same object every time.
     */
    private static DdCallingUtil mInstance = new DdCallingUtil();

    public static DdCallingUtil getInstance() {
        return mInstance;
    }

    public int toImMdType = 0;// 要跳转IM 0:无 1:视频 2:音频

    /**
     * new Handler() uses the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread.
     */
    public void checkToImMd(final Context con) {

        if (toImMdType == 1 || toImMdType == 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    final Context context = con;
                    Intent in = null;

                    // The flag is read again when the runnable runs, not when it is posted; if it
                    // became 0 in the meantime, nothing starts but it is still reset.
                    if (toImMdType == 1)
                        in = new Intent(context, TRTCVideoCallActivity.class);
                    else if (toImMdType == 2) {
                        in = new Intent(context, TRTCAudioCallActivity.class);
                    }

                    if (in != null) {
                        // NEW_TASK lets startActivity work when the given context is not an
                        // Activity.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(in);
                    }

                    toImMdType = 0;

                }
            }, 1250);
        }
    }
}
