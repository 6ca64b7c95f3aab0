/*
 * Singleton that wraps the native reliable-message calls and routes their results back to the app
 * on the main thread. A send or get request calls into the JNI class, which returns a seq, and the
 * caller's callback is stored under that seq. When native code reports a result with the same seq,
 * the callback is removed and posted to the UI handler. Results and notifications reach this
 * object only through the JNI class's static callback, which setReliableMessageCallback installs
 * when given a non-null listener. Until then, native results are dropped. Uninit and logout-room
 * events from ZegoEventManager clear every pending callback.
 */
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zego.zegoliveroom.callback.IZegoGetReliableMessageCallback;
import com.zego.zegoliveroom.callback.IZegoReliableMessageCallback;
import com.zego.zegoliveroom.callback.IZegoSendReliableMessageCallback;
import com.zego.zegoliveroom.entity.ZegoReliableMessage;
import com.zego.zegoliveroom.entity.ZegoReliableMessageInfo;
import com.zego.zegoliveroom.utils.zegoevent.ZegoEventManager;

import java.util.HashMap;
import java.util.Map;

public class ZegoLiveRoomReliableMessage implements ZegoLiveRoomReliableMessageJNI.IJniZegoLiveRoomReliableMessageCallback {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ZegoLiveRoomReliableMessage sInstance = null;

    // 回调监听
    private volatile IZegoReliableMessageCallback mZegoReliableMessageCallback = null;
    /**
     * Pending callbacks keyed by the seq the native call returned. An entry leaves when its result
     * arrives, or when the SDK is uninitialised or the room is logged out. Both maps are used under
     * this object's lock, which a request holds from its native call until its callback is stored,
     * so a result that comes back on the native thread first waits for it.
     */
    private Map<Integer, IZegoSendReliableMessageCallback> mMapSendReliableMessageCallback = null;
    private Map<Integer, IZegoGetReliableMessageCallback> mMapGetReliableMessageCallback = null;

    /**
     * Bound to the main looper, so every app callback runs on the UI thread rather than the native
     * thread that delivered it.
     */
    private Handler mUIHandler = null;

    // 监听启动事件
    private IZegoOnActiveEvent mZegoEventListener = null;


    // 获取单例
    public static ZegoLiveRoomReliableMessage getInstance() {

        // The null check is repeated inside the class lock, so two threads that both saw null
        // create only one instance between them.
        if (sInstance == null) {
            synchronized (ZegoLiveRoomReliableMessage.class) {
                if (sInstance == null) {
                    sInstance = new ZegoLiveRoomReliableMessage();
                }
            }
        }

        return sInstance;
    }

    private ZegoLiveRoomReliableMessage() {

        mMapSendReliableMessageCallback = new HashMap<Integer, IZegoSendReliableMessageCallback>();
        mMapGetReliableMessageCallback = new HashMap<Integer, IZegoGetReliableMessageCallback>();
        mUIHandler = new Handler(Looper.getMainLooper());
        // The same listener object is used to register and to unregister, so removal matches what
        // was added.
        mZegoEventListener = new IZegoOnActiveEvent();

    }

    public void setReliableMessageCallback(IZegoReliableMessageCallback callback) {

        // A null listener unregisters all three events and clears the JNI callback, which also
        // disables native callbacks. Entries already in the maps are left in place.
        if (callback == null) {
            ZegoEventManager.getInstance().unregisterEvent(ZegoEventManager.ZEGO_EVENT_ID_INITSDK, mZegoEventListener);
            ZegoEventManager.getInstance().unregisterEvent(ZegoEventManager.ZEGO_EVENT_ID_UNINITSDK, mZegoEventListener);

            ZegoEventManager.getInstance().unregisterEvent(ZegoEventManager.ZEGO_EVENT_ID_LOGOUT_ROOM, mZegoEventListener);

            ZegoLiveRoomReliableMessageJNI.setRoomReliableMessageJNICallback(null);
        } else {
            ZegoEventManager.getInstance().registerEvent(ZegoEventManager.ZEGO_EVENT_ID_INITSDK, mZegoEventListener);
            ZegoEventManager.getInstance().registerEvent(ZegoEventManager.ZEGO_EVENT_ID_UNINITSDK, mZegoEventListener);

            ZegoEventManager.getInstance().registerEvent(ZegoEventManager.ZEGO_EVENT_ID_LOGOUT_ROOM, mZegoEventListener);


            // Installing this object also turns native callbacks on, so send and get results start
            // arriving here.
            ZegoLiveRoomReliableMessageJNI.setRoomReliableMessageJNICallback(this);
        }

        // Set last; each notification reads it once into a local before posting.
        mZegoReliableMessageCallback = callback;

    }

    public synchronized boolean sendReliableMessage(String content, String type, long latestSeq, IZegoSendReliableMessageCallback callback) {

        // A missing callback is only logged: the message is still sent, but no result is reported
        // for it.
        if (callback == null) {
            ZegoLiveRoomReliableMessageJNI.logPrint("[Java_ZegoLiveRoomReliableMessage_sendReliableMessage] callback is null");
        }

        if (TextUtils.isEmpty(type)) {
            ZegoLiveRoomReliableMessageJNI.logPrint("[Java_ZegoLiveRoomReliableMessage_sendReliableMessage] failed, type is empty");
            return false;
        }

        // A null content is sent as an empty string, while an empty or null type rejects the call
        // before native code runs.
        if (content == null) {
            content = "";
        }

        // -1 means the native call failed; any other value keys the callback that
        // onSendReliableMessage will later remove.
        int seq = ZegoLiveRoomReliableMessageJNI.sendReliableMessage(content, type, latestSeq);
        if (seq != -1) {
            // On a seq clash, a non-null callback replaces the pending one, whose caller then
            // never hears back. With a null callback, the old entry stays and receives this
            // result.
            if (mMapSendReliableMessageCallback.get(seq) != null) {
                ZegoLiveRoomReliableMessageJNI.logPrint("[Java_ZegoLiveRoomReliableMessage_sendReliableMessage], unfinished send reliable message, seq:" + seq);
            }
            if (callback != null) {
                mMapSendReliableMessageCallback.put(seq, callback);
            }
            return true;
        }

        ZegoLiveRoomReliableMessageJNI.logPrint("[Java_ZegoLiveRoomReliableMessage_sendReliableMessage] failed, seq:" + seq);
        return false;
    }

    public synchronized boolean getReliableMessage(String[] typeList, IZegoGetReliableMessageCallback callback) {
        // Unlike send, a null callback rejects the request before native code is called.
        if (callback == null) {
            ZegoLiveRoomReliableMessageJNI.logPrint("[Java_ZegoLiveRoomReliableMessage_getReliableMessage] callback is null");
            return false;
        }
        int seq = ZegoLiveRoomReliableMessageJNI.getReliableMessage(typeList);

        if (seq != -1) {
            // Overwrites any callback still pending under the same seq.
            mMapGetReliableMessageCallback.put(seq, callback);
            return true;
        }

        ZegoLiveRoomReliableMessageJNI.logPrint("[Java_ZegoLiveRoomReliableMessage_sendReliableMessage] failed, seq:" + seq);
        return false;
    }

    // 启动事件处理
    private class IZegoOnActiveEvent implements ZegoEventManager.IZegoEventListener {

        @Override
        public void onActiveEvent(String eventID) {
            ZegoLiveRoomReliableMessageJNI.logPrint("[Java_ZegoLiveRoomReliableMessage_onActiveEvent] eventID: "+eventID);

            // The init-SDK event is also registered, but it is only logged here.
            if (eventID == ZegoEventManager.ZEGO_EVENT_ID_UNINITSDK
                    || eventID == ZegoEventManager.ZEGO_EVENT_ID_LOGOUT_ROOM) {
                // This takes the same lock as the synchronized methods, so clearing cannot
                // interleave with a request storing its callback or a result removing one.
                synchronized (ZegoLiveRoomReliableMessage.this) {
                    mMapSendReliableMessageCallback.clear();
                    mMapGetReliableMessageCallback.clear();
                }
            }
        }

    }

    // JNI回调
    @Override
    public void onRecvReliableMessage(final String roomId, final ZegoReliableMessage message) {
        // The volatile field is read once, so a concurrent reset to null cannot leave a null
        // listener between the check and the post.
        final IZegoReliableMessageCallback callback = mZegoReliableMessageCallback;
        if (callback != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRecvReliableMessage(roomId, message);
                }
            });
        }
    }

    @Override
    public synchronized void onSendReliableMessage(final int errorCode, int seq, final String roomId, final String type, final long timestrap) {
        // Removing the entry delivers each result at most once. A seq that is unknown, or was
        // cleared by uninit or logout, is silently dropped.
        final IZegoSendReliableMessageCallback callback = mMapSendReliableMessageCallback.remove(seq);
        if (callback != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the main thread, outside this object's lock. The seq is not
                    // passed on to the app.
                    callback.onSendReliableMessage(errorCode, roomId, type, timestrap);
                }
            });
        }
    }

    @Override
    public synchronized void onGetReliableMessage(final int errorCode, int seq, final String roomId, final ZegoReliableMessage[] messageList) {
        // The same one-shot lookup as for send results, keyed by the seq that getReliableMessage
        // stored.
        final IZegoGetReliableMessageCallback callback = mMapGetReliableMessageCallback.remove(seq);
        if (callback != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onGetReliableMessage(errorCode, roomId, messageList);
                }
            });

        }
    }

    @Override
    public void onUpdateReliableMessageInfo(final String roomId, final ZegoReliableMessageInfo[] messageInfList) {
        // The listener is captured once, as in onRecvReliableMessage.
        final IZegoReliableMessageCallback callback = mZegoReliableMessageCallback;
        if (callback != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUpdateReliableMessageInfo(roomId, messageInfList);
                }
            });
        }
    }
}
