// Stand-in for the native side of the Zego LiveRoom SDK's reliable room messages (no reachable
// registry serves it). The C library in stubs/jni hands each native method of
// ZegoLiveRoomReliableMessageJNI here; the answers go back through that class's static on...
// methods on the main thread, as the SDK's own thread would hand them on. Each room keeps the
// latest message of every type with its sequence number; a change is reported, while the callback
// is enabled, as a received message and an info update.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zego.zegoliveroom.entity.ZegoReliableMessage;
import com.zego.zegoliveroom.entity.ZegoReliableMessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReliableMessageService {
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    /** Each room's latest message of every type. */
    private static final Map<String, Map<String, ZegoReliableMessage>> sRooms = new HashMap<>();
    private static boolean sEnabled;
    private static int sSeq;

    static void enable(boolean enable) {
        sEnabled = enable;
    }

    /** Returns the request's seq, or -1 outside a room. */
    static int send(String content, final String type, long latestSeq) {
        final ZegoLiveRoom engine = ZegoLiveRoom.sCurrent;
        if (engine == null) {
            return -1;
        }
        final String roomID = engine.mRoomID;
        final Map<String, ZegoReliableMessage> messages = messagesOf(roomID);
        ZegoReliableMessage old = messages.get(type);
        final ZegoReliableMessage message = new ZegoReliableMessage();
        message.type = type;
        message.content = content;
        message.latestSeq = (old == null ? 0 : old.latestSeq) + 1;
        message.fromUserID = engine.mUserID;
        message.fromUserName = engine.mUserName;
        message.sendTime = System.currentTimeMillis();
        messages.put(type, message);
        final int seq = ++sSeq;
        sMain.post(new Runnable() {
            @Override
            public void run() {
                ZegoLiveRoomReliableMessageJNI.onSendReliableMessage(0, seq, roomID, type, message.sendTime);
                if (sEnabled) {
                    ZegoLiveRoomReliableMessageJNI.onRecvReliableMessage(roomID, message);
                    List<ZegoReliableMessageInfo> infos = new ArrayList<>();
                    for (ZegoReliableMessage m : messages.values()) {
                        ZegoReliableMessageInfo info = new ZegoReliableMessageInfo();
                        info.type = m.type;
                        info.latestSeq = m.latestSeq;
                        infos.add(info);
                    }
                    ZegoLiveRoomReliableMessageJNI.onUpdateReliableMessageInfo(roomID, infos.toArray(new ZegoReliableMessageInfo[0]));
                }
            }
        });
        return seq;
    }

    /** Returns the request's seq, or -1 outside a room. */
    static int get(String[] types) {
        ZegoLiveRoom engine = ZegoLiveRoom.sCurrent;
        if (engine == null) {
            return -1;
        }
        final String roomID = engine.mRoomID;
        Map<String, ZegoReliableMessage> messages = messagesOf(roomID);
        final List<ZegoReliableMessage> found = new ArrayList<>();
        for (String type : types) {
            if (messages.containsKey(type)) {
                found.add(messages.get(type));
            }
        }
        final int seq = ++sSeq;
        sMain.post(new Runnable() {
            @Override
            public void run() {
                ZegoLiveRoomReliableMessageJNI.onGetReliableMessage(0, seq, roomID, found.toArray(new ZegoReliableMessage[0]));
            }
        });
        return seq;
    }

    static void log(String log) {
        Log.i("ZegoReliableMessage", log);
    }

    private static Map<String, ZegoReliableMessage> messagesOf(String roomID) {
        Map<String, ZegoReliableMessage> messages = sRooms.get(roomID);
        if (messages == null) {
            messages = new LinkedHashMap<>();
            sRooms.put(roomID, messages);
        }
        return messages;
    }
}
