// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoavkit2.mediaside;

import java.nio.ByteBuffer;

public interface IZegoMediaSideCallback {
    void onRecvMediaSideInfo(String streamID, ByteBuffer data, int dataLen);
}
