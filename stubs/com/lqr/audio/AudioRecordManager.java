// Stand-in for LQRAudioRecord's AudioRecordManager (no reachable registry serves it): records with
// MediaRecorder into a new file under the save path and drives the listener's tips: recording,
// release-to-cancel, too short (under a second, dropped), and a countdown over the last ten seconds
// before the longest allowed duration ends the recording. A kept recording is reported with its
// Uri and its length in seconds.
package com.lqr.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;

public class AudioRecordManager {
    private static final int COUNTDOWN_SECONDS = 10;
    private static final int SHORT_TIP_MILLIS = 500;
    private static AudioRecordManager sInstance;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private int mMaxVoiceDuration = 60;
    private String mAudioSavePath;
    private IAudioRecordListener mListener;
    private MediaRecorder mRecorder;
    private FileOutputStream mOutput;
    private File mFile;
    private long mStartTime;
    private boolean mWillCancel;

    private AudioRecordManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioRecordManager(context);
        }
        return sInstance;
    }

    public void setMaxVoiceDuration(int seconds) {
        mMaxVoiceDuration = seconds;
    }

    public void setAudioSavePath(String path) {
        mAudioSavePath = path;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        mListener = listener;
    }

    public void startRecord() {
        if (mRecorder != null) {
            return;
        }
        mWillCancel = false;
        mListener.initTipView();
        try {
            mFile = new File(mAudioSavePath, System.currentTimeMillis() + ".amr");
            mOutput = new FileOutputStream(mFile);
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mOutput.getFD());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            release();
            mFile.delete();
            mListener.destroyTipView();
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mListener.setRecordingTipView();
        // This stub never calls onAudioDBChanged while recording, whereas the library's manager
        // samples the recorder's amplitude during a recording and reports it to the listener.
        mListener.onStartRecord();
        for (int left = COUNTDOWN_SECONDS; left > 0; left--) {
            final int counter = left;
            mMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mWillCancel) {
                        mListener.setTimeoutTipView(counter);
                    }
                }
            }, (mMaxVoiceDuration - left) * 1000L);
        }
        mMain.postDelayed(mTimeout, mMaxVoiceDuration * 1000L);
    }

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    public void willCancelRecord() {
        if (mRecorder != null && !mWillCancel) {
            mWillCancel = true;
            mListener.setCancelTipView();
        }
    }

    public void continueRecord() {
        if (mRecorder != null && mWillCancel) {
            mWillCancel = false;
            mListener.setRecordingTipView();
        }
    }

    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        long millis = SystemClock.elapsedRealtime() - mStartTime;
        release();
        if (mWillCancel) {
            mFile.delete();
            mListener.destroyTipView();
        } else if (millis < 1000) {
            mFile.delete();
            mListener.setAudioShortTipView();
            mMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListener.destroyTipView();
                }
            }, SHORT_TIP_MILLIS);
        } else {
            mListener.destroyTipView();
            mListener.onFinish(Uri.fromFile(mFile), (int) (millis / 1000));
        }
    }

    /** Lets go of the recorder; a recording still running is dropped. */
    public void destroyRecord() {
        if (mRecorder != null) {
            mWillCancel = true;
            stopRecord();
        }
    }

    private void release() {
        mMain.removeCallbacksAndMessages(null);
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception ignored) {
            }
            mRecorder.release();
            mRecorder = null;
        }
        try {
            mOutput.close();
        } catch (Exception ignored) {
        }
    }
}
