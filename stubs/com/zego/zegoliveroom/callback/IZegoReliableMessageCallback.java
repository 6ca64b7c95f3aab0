// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoReliableMessage;
import com.zego.zegoliveroom.entity.ZegoReliableMessageInfo;

public interface IZegoReliableMessageCallback {
    void onRecvReliableMessage(String roomID, ZegoReliableMessage message);

    void onUpdateReliableMessageInfo(String roomID, ZegoReliableMessageInfo[] messageInfoList);
}
