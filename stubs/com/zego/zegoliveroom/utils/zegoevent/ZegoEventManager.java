// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoliveroom.utils.zegoevent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tells the registered listeners when the engine starts, stops or leaves its room. */
public class ZegoEventManager {
    public static final String ZEGO_EVENT_ID_INITSDK = "zego_event_id_initsdk";
    public static final String ZEGO_EVENT_ID_UNINITSDK = "zego_event_id_uninitsdk";
    public static final String ZEGO_EVENT_ID_LOGOUT_ROOM = "zego_event_id_logout_room";

    public interface IZegoEventListener {
        void onActiveEvent(String eventID);
    }

    private static final ZegoEventManager sInstance = new ZegoEventManager();
    private final Map<String, List<IZegoEventListener>> mListeners = new HashMap<>();

    public static ZegoEventManager getInstance() {
        return sInstance;
    }

    public synchronized void registerEvent(String eventID, IZegoEventListener listener) {
        List<IZegoEventListener> list = mListeners.get(eventID);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(eventID, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregisterEvent(String eventID, IZegoEventListener listener) {
        List<IZegoEventListener> list = mListeners.get(eventID);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void activeEvent(String eventID) {
        List<IZegoEventListener> list;
        synchronized (this) {
            list = mListeners.containsKey(eventID) ? new ArrayList<>(mListeners.get(eventID)) : new ArrayList<IZegoEventListener>();
        }
        for (IZegoEventListener listener : list) {
            listener.onActiveEvent(eventID);
        }
    }
}
