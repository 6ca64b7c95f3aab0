// Stand-in for the Zego LiveRoom SDK (no reachable registry serves it): see ZegoLiveRoom.
package com.zego.zegoliveroom.callback;

import android.graphics.Bitmap;

public interface IZegoSnapshotCompletionCallback {
    void onZegoSnapshotCompletion(Bitmap bitmap);
}
