// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoavkit2.mediaside;

/** Side information sent along a published stream; the engine stand-in carries none. */
public class ZegoMediaSideInfo {
    private boolean mStart;
    private boolean mOnlyAudioPublish;
    private IZegoMediaSideCallback mCallback;

    public void setMediaSideFlags(boolean start, boolean onlyAudioPublish, int channelIndex) {
        mStart = start;
        mOnlyAudioPublish = onlyAudioPublish;
    }

    public void setZegoMediaSideCallback(IZegoMediaSideCallback callback) {
        mCallback = callback;
    }
}
