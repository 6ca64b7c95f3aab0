// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoavkit2.videofilter;

/** Makes the filter the engine runs its captured frames through. */
public abstract class ZegoVideoFilterFactory {
    public abstract ZegoVideoFilter create();

    public abstract void destroy(ZegoVideoFilter filter);
}
