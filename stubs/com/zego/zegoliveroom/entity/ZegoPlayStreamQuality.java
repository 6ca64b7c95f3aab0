// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
    /** Frames per second after the jitter buffer. */
    public double vdjFps;
    /** Video bit rate in kbps. */
    public double vkbps;
}
