/*
 * Static bridge between Java and the native reliable-message module. Native methods start requests
 * and return their seq. The static on* methods are entry points that native code calls with
 * results, and each one forwards to the single registered callback. When no callback is
 * registered, events are discarded.
 */
package com.zego.zegoliveroom;

import com.zego.zegoliveroom.entity.ZegoReliableMessage;
import com.zego.zegoliveroom.entity.ZegoReliableMessageInfo;

final class ZegoLiveRoomReliableMessageJNI {

    static interface IJniZegoLiveRoomReliableMessageCallback {

        void onRecvReliableMessage(String roomId, ZegoReliableMessage message);

        void onSendReliableMessage(int errorCode, int seq, String roomId, String type, long timestrap);

        void onGetReliableMessage(int errorCode, int seq, String roomId, ZegoReliableMessage[] messageList);

        void onUpdateReliableMessageInfo(String roomId, ZegoReliableMessageInfo[] messageList);
    }

    /**
     * Volatile, so a native thread sees the latest value. Each forwarder reads it once into a
     * local, so a concurrent clear cannot null it between the check and the call.
     */
    private static volatile IJniZegoLiveRoomReliableMessageCallback sJniZegoLiveRoomReliableMessageCallback = null;

    static void setRoomReliableMessageJNICallback(IJniZegoLiveRoomReliableMessageCallback callback) {

        sJniZegoLiveRoomReliableMessageCallback = callback;
        // Native callbacks are enabled exactly when a listener is present; passing null disables
        // them.
        enableRoomReliableMessageCallback(callback != null);

    }


    public static native void enableRoomReliableMessageCallback(boolean bEnable);

    /**
     * Callers treat -1 as failure; any other value is the seq that identifies the later
     * onSendReliableMessage.
     */
    public static native int sendReliableMessage(String content, String type, long latestSeq);

    /**
     * Returns a seq with the same meaning; it is matched by onGetReliableMessage.
     */
    public static native int getReliableMessage(String[] typeList);

    public static native void logPrint(String log);


    /**
     * Invoked from native code on its own thread, not on the UI thread.
     */
    public static void onRecvReliableMessage(String roomId, ZegoReliableMessage message) {
        IJniZegoLiveRoomReliableMessageCallback callback = sJniZegoLiveRoomReliableMessageCallback;
        if (callback != null) {
            callback.onRecvReliableMessage(roomId, message);
        }
    }

    public static void onSendReliableMessage(int errorCode, int seq, String roomId, String type, long timestrap) {
        IJniZegoLiveRoomReliableMessageCallback callback = sJniZegoLiveRoomReliableMessageCallback;
        if (callback != null) {
            callback.onSendReliableMessage(errorCode, seq, roomId, type, timestrap);
        }
    }

    public static void onGetReliableMessage(int errorCode, int seq, String roomId, ZegoReliableMessage[] messageList) {
        IJniZegoLiveRoomReliableMessageCallback callback = sJniZegoLiveRoomReliableMessageCallback;
        if (callback != null) {
            callback.onGetReliableMessage(errorCode, seq, roomId, messageList);
        }
    }

    public static void onUpdateReliableMessageInfo(String roomId, ZegoReliableMessageInfo[] messageInfList) {
        IJniZegoLiveRoomReliableMessageCallback callback = sJniZegoLiveRoomReliableMessageCallback;
        if (callback != null) {
            callback.onUpdateReliableMessageInfo(roomId, messageInfList);
        }
    }

}
