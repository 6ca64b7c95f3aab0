// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoavkit2.videofilter;

/** Where the app installs the filter factory the engine uses when it starts capturing. */
public class ZegoExternalVideoFilter {
    private static ZegoVideoFilterFactory sFactory;

    public static void setVideoFilterFactory(ZegoVideoFilterFactory factory, int channelIndex) {
        sFactory = factory;
    }

    public static ZegoVideoFilterFactory getVideoFilterFactory() {
        return sFactory;
    }
}
