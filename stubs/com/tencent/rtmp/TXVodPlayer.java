// Stand-in for the on-demand video player of the Tencent LiteAV video player SDK (com.tencent.rtmp).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays no media: every clip is taken to last CLIP_MS. The player keeps its URL, view and options
 * and walks through the states a real one has, posting its events on the main looper in order:
 * prepared, begin, progress every PROGRESS_INTERVAL_MS, end (none while looping).
 */
public class TXVodPlayer {
    static final long PREPARE_DELAY_MS = 50;
    static final long PROGRESS_INTERVAL_MS = 250;
    static final long CLIP_MS = 1000;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_ENDED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextureView renderView;
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private String url;
    private boolean mute;
    private boolean loop;
    private boolean autoPlay = true;
    private int renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private int renderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
    private int state = STATE_IDLE;
    // Whether a resume that came while preparing should start playback once prepared.
    private boolean playWhenPrepared;
    // Whether PLAY_EVT_PLAY_BEGIN has been reported for this run through the clip.
    private boolean begun;
    private long positionMs;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PREPARING) {
                return;
            }
            state = STATE_PAUSED;
            report(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
            if (autoPlay || playWhenPrepared) {
                play();
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) {
                return;
            }
            positionMs = Math.min(CLIP_MS, positionMs + PROGRESS_INTERVAL_MS);
            report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS);
            if (positionMs < CLIP_MS) {
                handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
            } else if (loop) {
                positionMs = 0;
                handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
            } else {
                state = STATE_ENDED;
                begun = false;
                report(TXLiveConstants.PLAY_EVT_PLAY_END);
            }
        }
    };

    public TXVodPlayer(Context context) {
        renderView = new TextureView(context);
    }

    /**
     * Only onPlayEvent is ever called here; the SDK also reports network statistics through
     * onNetStatus while it plays.
     */
    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /**
     * The render mode, rotation and mute flag are only kept; nothing here reads them, while the
     * SDK scales, turns and silences the picture and sound by them.
     */
    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Moves this player's render surface into the view (out of the one it was in). */
    public void setPlayerView(TXCloudVideoView view) {
        if (renderView.getParent() != null) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
        playerView = view;
        if (view != null) {
            view.addVideoView(renderView);
        }
    }

    /** Drops whatever was playing and prepares the URL; returns 0, or -1 for an empty URL. */
    public int startPlay(String url) {
        stopPlay(false);
        if (url == null || url.length() == 0) {
            return -1;
        }
        this.url = url;
        state = STATE_PREPARING;
        handler.postDelayed(prepared, PREPARE_DELAY_MS);
        return 0;
    }

    /** Ends playback and drops pending events; the URL and view are kept. */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        playWhenPrepared = false;
        begun = false;
        positionMs = 0;
        if (clearLastFrame && renderView.getParent() != null) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
        return 0;
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
            handler.removeCallbacks(tick);
        } else if (state == STATE_PREPARING) {
            playWhenPrepared = false;
        }
    }

    /** Plays on from the current position; a clip that has ended plays again from its position. */
    public void resume() {
        if (state == STATE_PAUSED) {
            play();
        } else if (state == STATE_ENDED) {
            if (positionMs >= CLIP_MS) {
                positionMs = 0;
            }
            play();
        } else if (state == STATE_PREPARING) {
            playWhenPrepared = true;
        }
    }

    /** Seconds from the start of the clip; an ended clip becomes paused at that point. */
    public void seek(float seconds) {
        if (state == STATE_IDLE || state == STATE_PREPARING) {
            return;
        }
        positionMs = Math.max(0, Math.min(CLIP_MS, (long) (seconds * 1000)));
        if (state == STATE_ENDED) {
            state = STATE_PAUSED;
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    private void play() {
        state = STATE_PLAYING;
        if (!begun) {
            begun = true;
            report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
    }

    private void report(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Each event gets a new empty Bundle, while the SDK's progress events carry
                    // the position and duration under EVT_PLAY_PROGRESS and EVT_PLAY_DURATION.
                    listener.onPlayEvent(TXVodPlayer.this, event, new Bundle());
                }
            }
        });
    }
}
