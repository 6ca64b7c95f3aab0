// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String userID;
    public String userName;
    public String streamID;

    public ZegoStreamInfo(String userID, String userName, String streamID) {
        this.userID = userID;
        this.userName = userName;
        this.streamID = streamID;
    }
}
