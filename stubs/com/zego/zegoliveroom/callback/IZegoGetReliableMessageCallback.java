// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoReliableMessage;

public interface IZegoGetReliableMessageCallback {
    void onGetReliableMessage(int errorCode, String roomID, ZegoReliableMessage[] messageList);
}
