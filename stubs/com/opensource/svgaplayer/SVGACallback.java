// Stand-in for the playback callback of the SVGA player library (com.opensource.svgaplayer).
package com.opensource.svgaplayer;

/**
 * Told by SVGAImageView how its animation goes: each frame, each repeat, a pause and the end.
 */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
