// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoliveroom.entity;

public class ZegoReliableMessageInfo {
    public String type;
    public long latestSeq;
}
