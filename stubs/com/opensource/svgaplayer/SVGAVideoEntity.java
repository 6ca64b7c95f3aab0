// Stand-in for the SVGA player (no reachable registry serves it): see SVGAParser.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final int mFPS;
    private final int mFrames;

    SVGAVideoEntity(int fps, int frames) {
        mFPS = fps;
        mFrames = frames;
    }

    public int getFPS() {
        return mFPS;
    }

    public int getFrames() {
        return mFrames;
    }
}
