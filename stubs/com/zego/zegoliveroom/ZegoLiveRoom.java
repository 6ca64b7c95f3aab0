// Stand-in for the Zego LiveRoom SDK's engine (no reachable registry serves it): a small
// in-process room service. Engines in one process log into rooms by id and role; a stream that one
// member publishes is seen by the room's other members through onStreamUpdated (2001 added, 2002
// deleted), and the same user logging in again kicks the older login out. It keeps the
// play/publish/preview state, draws snapshots from the preview or play view, and while previewing
// its camera stand-in hands a blank frame at the configured fps through the installed external
// filter. Callbacks come on the main thread, as the SDK's do. It does not check the app id or sign.
package com.zego.zegoliveroom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.IZegoSnapshotCompletionCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.utils.zegoevent.ZegoEventManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZegoLiveRoom {
    static {
        System.loadLibrary("zegoliveroom");
    }

    public static final int ERROR_NOT_INITED = 10000105;
    public static final int ERROR_STREAM_NOT_FOUND = 12301011;
    public static final int KICKOUT_SAME_USER = 63000001;

    /** The members of each room, by room id. */
    private static final Map<String, List<ZegoLiveRoom>> sRooms = new HashMap<>();
    private static String sUserID = "";
    private static String sUserName = "";
    private static boolean sTestEnv;
    private static boolean sHardwareEncoder;
    /** The engine that logged in last: the room of the reliable messages. */
    static ZegoLiveRoom sCurrent;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mInited;
    String mRoomID;
    String mUserID;
    String mUserName;
    /** 1: anchor, 2: audience. */
    private int mRole;
    private String mPublishStreamID;
    private final Map<String, View> mPlaying = new HashMap<>();
    private View mPreviewView;
    private boolean mPreviewing;
    private ZegoAvConfig mAvConfig = new ZegoAvConfig(3);
    private boolean mFrontCam = true;
    private boolean mCameraEnabled = true;
    private boolean mMicEnabled = true;
    private ZegoVideoFilter mFilter;
    private IZegoRoomCallback mRoomCallback;
    private IZegoLivePlayerCallback mPlayerCallback;
    private IZegoLivePublisherCallback mPublisherCallback;
    private IZegoLivePublisherCallback2 mPublisherCallback2;

    public static void setTestEnv(boolean testEnv) {
        sTestEnv = testEnv;
    }

    public static void requireHardwareEncoder(boolean require) {
        sHardwareEncoder = require;
    }

    public static void setUser(String userID, String userName) {
        sUserID = userID;
        sUserName = userName;
    }

    /** The engine is ready once the callback has come: a login before that fails. */
    public boolean initSDK(long appID, byte[] appSign, final IZegoInitSDKCompletionCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                mInited = true;
                ZegoEventManager.getInstance().activeEvent(ZegoEventManager.ZEGO_EVENT_ID_INITSDK);
                callback.onInitSDK(0);
            }
        });
        return true;
    }

    public boolean unInitSDK() {
        logoutRoom();
        stopPreview();
        mInited = false;
        ZegoEventManager.getInstance().activeEvent(ZegoEventManager.ZEGO_EVENT_ID_UNINITSDK);
        return true;
    }

    public boolean loginRoom(final String roomID, int role, final IZegoLoginCompletionCallback callback) {
        if (!mInited) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginCompletion(ERROR_NOT_INITED, new ZegoStreamInfo[0]);
                }
            });
            return true;
        }
        logoutRoom();
        List<ZegoLiveRoom> members = sRooms.get(roomID);
        if (members == null) {
            members = new ArrayList<>();
            sRooms.put(roomID, members);
        }
        for (final ZegoLiveRoom other : new ArrayList<>(members)) {
            if (other.mUserID.equals(sUserID)) {
                other.logoutRoom();
                other.post(new Runnable() {
                    @Override
                    public void run() {
                        if (other.mRoomCallback != null) {
                            other.mRoomCallback.onKickOut(KICKOUT_SAME_USER, roomID, "");
                        }
                    }
                });
            }
        }
        mRoomID = roomID;
        mRole = role;
        mUserID = sUserID;
        mUserName = sUserName;
        members.add(this);
        sCurrent = this;
        final ZegoStreamInfo[] streams = streamsOf(roomID);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginCompletion(0, streams);
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        if (mRoomID == null) {
            return true;
        }
        stopPublishing();
        mPlaying.clear();
        sRooms.get(mRoomID).remove(this);
        mRoomID = null;
        if (sCurrent == this) {
            sCurrent = null;
        }
        ZegoEventManager.getInstance().activeEvent(ZegoEventManager.ZEGO_EVENT_ID_LOGOUT_ROOM);
        return true;
    }

    public boolean startPublishing(final String streamID, String title, int flag) {
        if (mRoomID == null || mPublishStreamID != null) {
            return false;
        }
        mPublishStreamID = streamID;
        tellOthers(2001, streamID);
        post(new Runnable() {
            @Override
            public void run() {
                if (mPublisherCallback != null) {
                    mPublisherCallback.onPublishStateUpdate(0, streamID, new HashMap<String, Object>());
                }
            }
        });
        return true;
    }

    public boolean stopPublishing() {
        if (mPublishStreamID != null) {
            tellOthers(2002, mPublishStreamID);
            mPublishStreamID = null;
        }
        return true;
    }

    public boolean startPlayingStream(final String streamID, View view) {
        if (mRoomID == null) {
            return false;
        }
        mPlaying.put(streamID, view);
        final boolean found = isPublished(mRoomID, streamID);
        post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerCallback != null) {
                    mPlayerCallback.onPlayStateUpdate(found ? 0 : ERROR_STREAM_NOT_FOUND, streamID);
                }
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        return mPlaying.remove(streamID) != null;
    }

    /**
     * Only reports whether the stream is being played and ignores viewMode in this stub, while the
     * SDK applies the scaling mode to that stream's view.
     */
    public boolean setViewMode(int viewMode, String streamID) {
        return mPlaying.containsKey(streamID);
    }

    /**
     * Ignores viewMode and always returns true in this stub, while the SDK applies the scaling
     * mode to the preview view.
     */
    public boolean setPreviewViewMode(int viewMode) {
        return true;
    }

    /**
     * Ignores both arguments and always returns true in this stub, while the SDK mirrors the
     * preview or published video as set.
     */
    public boolean setVideoMirrorMode(int mode, int channelIndex) {
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        mAvConfig = config;
        return true;
    }

    public boolean setPreviewView(View view) {
        mPreviewView = view;
        return true;
    }

    /** Starts capturing: the installed filter factory's filter is made now and released by stopPreview. */
    public boolean startPreview() {
        if (mPreviewing) {
            return true;
        }
        mPreviewing = true;
        ZegoVideoFilterFactory factory = ZegoExternalVideoFilter.getVideoFilterFactory();
        if (factory != null) {
            mFilter = factory.create();
            mFilter.allocateAndStart(new ZegoVideoFilter.Client() {
                private ByteBuffer mOutput;

                @Override
                public int dequeueInputBuffer(int width, int height, int stride) {
                    if (mOutput == null || mOutput.capacity() < stride * height) {
                        mOutput = ByteBuffer.allocateDirect(stride * height);
                    }
                    return 0;
                }

                @Override
                public ByteBuffer getInputBuffer(int index) {
                    return mOutput;
                }

                // The frame the filter hands back is dropped here, while the SDK's client passes
                // it on to be encoded and published.
                @Override
                public void queueInputBuffer(int bufferIndex, int width, int height, int stride, long timestamp_100n) {
                }

                @Override
                public void destroy() {
                    mOutput = null;
                }
            });
        }
        post(mCapture);
        return true;
    }

    public boolean stopPreview() {
        mPreviewing = false;
        mMain.removeCallbacks(mCapture);
        if (mFilter != null) {
            mFilter.stopAndDeAllocate();
            ZegoExternalVideoFilter.getVideoFilterFactory().destroy(mFilter);
            mFilter = null;
        }
        return true;
    }

    /** The camera stand-in: one blank frame at the configured rate through the filter. */
    private final Runnable mCapture = new Runnable() {
        @Override
        public void run() {
            if (mFilter != null && mCameraEnabled) {
                int width = mAvConfig.getVideoCaptureResolutionWidth();
                int height = mAvConfig.getVideoCaptureResolutionHeight();
                int index = mFilter.dequeueInputBuffer(width, height, width * 4);
                if (index >= 0) {
                    mFilter.getInputBuffer(index).position(0);
                    mFilter.queueInputBuffer(index, width, height, width * 4, System.nanoTime() / 100);
                }
            }
            mMain.postDelayed(this, 1000 / mAvConfig.getVideoFPS());
        }
    };

    public boolean takePreviewSnapshot(IZegoSnapshotCompletionCallback callback) {
        return mPreviewing && snapshot(mPreviewView, callback);
    }

    public boolean takeSnapshotOfStream(String streamID, IZegoSnapshotCompletionCallback callback) {
        return snapshot(mPlaying.get(streamID), callback);
    }

    private boolean snapshot(View view, final IZegoSnapshotCompletionCallback callback) {
        if (view == null) {
            return false;
        }
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        post(new Runnable() {
            @Override
            public void run() {
                callback.onZegoSnapshotCompletion(bitmap);
            }
        });
        return true;
    }

    /**
     * Only stores the choice in this stub, which has no camera to switch, while the SDK moves
     * capture to the front or back camera.
     */
    public boolean setFrontCam(boolean front) {
        mFrontCam = front;
        return true;
    }

    public boolean enableCamera(boolean enable) {
        mCameraEnabled = enable;
        return true;
    }

    /**
     * Only stores the flag in this stub, while the SDK turns microphone capture on or off.
     */
    public boolean enableMic(boolean enable) {
        mMicEnabled = enable;
        return true;
    }

    public boolean setZegoRoomCallback(IZegoRoomCallback callback) {
        mRoomCallback = callback;
        return true;
    }

    public boolean setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        mPlayerCallback = callback;
        return true;
    }

    public boolean setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        mPublisherCallback = callback;
        return true;
    }

    public boolean setZegoLivePublisherCallback2(IZegoLivePublisherCallback2 callback) {
        mPublisherCallback2 = callback;
        return true;
    }

    private void post(Runnable runnable) {
        mMain.post(runnable);
    }

    private void tellOthers(final int type, String streamID) {
        final ZegoStreamInfo[] info = {new ZegoStreamInfo(mUserID, mUserName, streamID)};
        final String roomID = mRoomID;
        for (final ZegoLiveRoom other : sRooms.get(roomID)) {
            if (other != this) {
                other.post(new Runnable() {
                    @Override
                    public void run() {
                        if (other.mRoomCallback != null) {
                            other.mRoomCallback.onStreamUpdated(type, info, roomID);
                        }
                    }
                });
            }
        }
    }

    private static ZegoStreamInfo[] streamsOf(String roomID) {
        List<ZegoStreamInfo> streams = new ArrayList<>();
        for (ZegoLiveRoom member : sRooms.get(roomID)) {
            if (member.mPublishStreamID != null) {
                streams.add(new ZegoStreamInfo(member.mUserID, member.mUserName, member.mPublishStreamID));
            }
        }
        return streams.toArray(new ZegoStreamInfo[0]);
    }

    private static boolean isPublished(String roomID, String streamID) {
        for (ZegoStreamInfo info : streamsOf(roomID)) {
            if (info.streamID.equals(streamID)) {
                return true;
            }
        }
        return false;
    }
}
