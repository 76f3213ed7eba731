// Stand-in for the parsed animation of the SVGA player library (com.opensource.svgaplayer).
package com.opensource.svgaplayer;

/**
 * One parsed animation file. The stand-in does not decode the drawing, so every animation runs
 * for FRAMES frames at FPS; it keeps the file's bytes and where they came from.
 */
public class SVGAVideoEntity {
    static final int FPS = 20;
    static final int FRAMES = 40;

    final String source;
    final byte[] data;

    SVGAVideoEntity(String source, byte[] data) {
        this.source = source;
        this.data = data;
    }
}
