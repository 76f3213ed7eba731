/*
 * Keeps app-wide room navigation state in one instance created when the class loads. checkToRoomMd
 * turns a pending room mode into a delayed launch of the anchor or audience screen. Other screens
 * reach the current voice-room activity through getThisActivity.
 */
package com.tencent.liteav.trtcvoiceroom.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAnchorActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAudienceActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomBaseActivity;

public class DdRoomUtil {

    private static DdRoomUtil mInstance = new DdRoomUtil();

    public int toRoomMdType = 0;
    public int toCurrentType = 0;

    private VoiceRoomBaseActivity thisActivity;

    public static DdRoomUtil getInstance(){
        return mInstance;
    }

    /**
     * Mode 1 opens the anchor screen and mode 2 the audience screen, 1250 ms later. The mode is
     * read again when the delay ends and is then reset to 0, so one request starts at most one
     * launch. The Handler binds to the calling thread's Looper.
     */
    public void checkToRoomMd(Context context){
        if (toRoomMdType == 1 || toRoomMdType == 2) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = null;
                    if (toRoomMdType == 1) {
                        intent = new Intent(context, VoiceRoomAnchorActivity.class);
                    } else if (toRoomMdType == 2) {
                        intent = new Intent(context, VoiceRoomAudienceActivity.class);
                    }
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    toRoomMdType = 0;
                }
            }, 1250);
        }
    }

    public VoiceRoomBaseActivity getThisActivity() {
        return thisActivity;
    }

    public void setThisActivity(VoiceRoomBaseActivity thisActivity) {
        this.thisActivity = thisActivity;
    }
}
