// Stand-in for LQRAudioRecord (no reachable registry serves it): see AudioRecordManager.
package com.lqr.audio;

import android.net.Uri;

public interface IAudioRecordListener {
    void initTipView();

    /** The last seconds before the longest allowed recording ends: counter seconds are left. */
    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setAudioShortTipView();

    void setCancelTipView();

    void destroyTipView();

    void onStartRecord();

    void onFinish(Uri audioPath, int duration);

    void onAudioDBChanged(int db);
}
