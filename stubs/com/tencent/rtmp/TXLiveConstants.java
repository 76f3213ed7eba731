// Stand-in for the constants of the Tencent LiteAV video player SDK (com.tencent.rtmp).
package com.tencent.rtmp;

/**
 * Render options and the play event codes that TXVodPlayer reports to ITXVodPlayListener.
 */
public class TXLiveConstants {
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    public static final int RENDER_ROTATION_PORTRAIT = 0;

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
}
