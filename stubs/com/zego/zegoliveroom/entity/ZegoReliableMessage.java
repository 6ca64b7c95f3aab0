// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoliveroom.entity;

/** The latest message of one type in a room. */
public class ZegoReliableMessage {
    public String type;
    public String content;
    public long latestSeq;
    public String fromUserID;
    public String fromUserName;
    public long sendTime;
}
