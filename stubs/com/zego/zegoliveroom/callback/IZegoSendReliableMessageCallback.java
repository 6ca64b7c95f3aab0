// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoliveroom.callback;

public interface IZegoSendReliableMessageCallback {
    void onSendReliableMessage(int errorCode, String roomID, String type, long latestSeq);
}
