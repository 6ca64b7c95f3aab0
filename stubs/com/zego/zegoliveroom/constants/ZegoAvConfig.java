// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoliveroom.constants;

/** Capture settings; the level picks a preset capture size. */
public class ZegoAvConfig {
    private static final int[][] SIZES = {{240, 320}, {360, 640}, {480, 640}, {540, 960}, {720, 1280}, {1080, 1920}};

    private int mFps = 15;
    private int mCaptureWidth;
    private int mCaptureHeight;

    public ZegoAvConfig(int level) {
        mCaptureWidth = SIZES[level][0];
        mCaptureHeight = SIZES[level][1];
    }

    public void setVideoFPS(int fps) {
        mFps = fps;
    }

    public void setVideoCaptureResolution(int width, int height) {
        mCaptureWidth = width;
        mCaptureHeight = height;
    }

    public int getVideoFPS() {
        return mFps;
    }

    public int getVideoCaptureResolutionWidth() {
        return mCaptureWidth;
    }

    public int getVideoCaptureResolutionHeight() {
        return mCaptureHeight;
    }
}
