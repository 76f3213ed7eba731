// Stand-in for the listener of the Tencent LiteAV video player SDK (com.tencent.rtmp).
package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Receives TXVodPlayer's play events (TXLiveConstants.PLAY_EVT_*) on the main thread.
 */
public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
