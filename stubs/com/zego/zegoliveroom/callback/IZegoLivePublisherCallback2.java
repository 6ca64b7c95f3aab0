// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoliveroom.callback;

public interface IZegoLivePublisherCallback2 {
    void onCaptureVideoSizeChangedTo(int channelIndex, int width, int height);

    void onCaptureVideoFirstFrame(int channelIndex);

    void onPreviewVideoFirstFrame(int channelIndex);

    void onVideoEncoderError(int codecID, int errorCode, int channelIndex);
}
