/*
 * A live-streaming video view for a Cordova plugin. It logs into a live room through the shared
 * ZGFilterHelper instance and then either publishes the anchor's camera and microphone or plays
 * the anchor's stream, together with an optional PK stream shown in a second view and link-mic
 * streams played with no view. oncreated must run first: it copies the connection settings from
 * JSON into fields, registers the SDK callbacks and then logs in through startPlay. Every result
 * and room event goes back to JavaScript through the stored CallbackContext, which is kept open so
 * it can carry many events. Later calls switch the camera, move between video and audio-only
 * publishing, start or stop PK and link-mic, mute the microphone, and save screenshots that
 * combine a video snapshot with an overlay bitmap.
 */
package CylaRo;

import CylaRo.renderer.OnRendererStatusListener;
import CylaRo.ui.control.BeautyControlView;
import CylaRo.utils.CameraUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.faceunity.FURenderer;
import com.talmelio.miyoulive.R;
import com.zego.common.entity.SDKConfigInfo;
import com.zego.common.entity.StreamQuality;
import com.zego.common.util.AppLogger;
import com.zego.common.util.ZegoUtil;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.IZegoSnapshotCompletionCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UIUtils;

/**
 * Implements the tracking, renderer-status and debug listener interfaces, but only
 * onSurfaceCreated and onDrawFrame do any work; the other callbacks are empty.
 */
public class FUBeautyVideo extends FrameLayout implements FURenderer.OnTrackingStatusChangedListener, OnRendererStatusListener, FURenderer.OnFUDebugListener{


    private static final String TAG = "FUBeautyVideo";
    private Context mContext;
    private Activity mActivity;
    /**
     * Root of the inflated layout; startPK sets its background when the PK layout is applied.
     */
    private View view;
    /**
     * Main video surface: the local preview when publishing as anchor, or the anchor's played
     * stream when watching.
     */
    private View playView;
    /**
     * Second surface for the PK stream; it stays GONE until startPK shows it and stopPK hides it
     * again.
     */
    private View pkView;
    /**
     * Container whose layout params startPK and stopPK replace to move between the split PK layout
     * and full screen.
     */
    private LinearLayout videoWrapper;
    /**
     * Holds formatted fps, bitrate and resolution strings written by the player and publisher
     * callbacks; nothing in this class reads them back.
     */
    private StreamQuality streamQuality = new StreamQuality();
    private SDKConfigInfo sdkConfigInfo = new SDKConfigInfo();
    /**
     * Chooses which FURenderer.onDrawFrame overload is used; volatile so that a change made on
     * another thread is visible to onDrawFrame.
     */
    protected volatile boolean mIsDualInput = true;
    private String mRoomID = "";
    private String muserID = "";
    private String muserName = "";
    private String mLiveRoomStreamID = "";
    private String mUserStreamID = "";
    /**
     * When true, startPlay skips the AV config and the preview, so only audio publishing is
     * started for the anchor.
     */
    private boolean mOnlyAudio = false;
    private boolean mIsActor = false;
    protected boolean frontCam = true;
    /**
     * Reset by shotScreen before a snapshot is requested and set by the snapshot callbacks, so
     * shotScreen can tell whether a composite has already been produced.
     */
    private boolean isSnapshotDelivered = false;
    private String anchorStreamID = ZegoUtil.getPublishStreamID();
    /**
     * Stream ID that startConnect publishes under; it stays "" unless a streamId key is passed in.
     */
    private String linkStreamId = "";
    /**
     * Extra stream IDs that startPlay plays without a view after a successful login.
     */
    private JSONArray mConnectStreamIDList;

    /**
     * PK layout inputs in pixels; startPK converts them with px2dipnew before using them as a
     * height and a top margin.
     */
    private int mPkViewTop;
    private int mPkViewHeight;
    /**
     * An empty string means no PK: startPlay only calls startPK when this is non-empty, and stopPK
     * resets it to "".
     */
    private String mPkStreamID;

    /**
     * Set by oncreated; sendEvent and every UIUtils.sendEventRes call go through it, so those
     * calls need oncreated to have run.
     */
    private CallbackContext mCallbackContext;

    private WebView webView;
    /**
     * Cleared to null when the player reports a play error.
     */
    private String mStreamID;


    /**
     * Stores the context only and inflates no layout, so view, playView, pkView and videoWrapper
     * stay null and the methods that use them need the two-argument constructor.
     */
    public FUBeautyVideo(Context context) {
        super(context);
        mContext = context;
        Log.e(TAG, "execute: ---------------- FUBeautyVideo  1 ----- " );


    }

    /**
     * Inflates the layout into this view and looks up the preview, PK and wrapper children that
     * the streaming methods draw into.
     */
    public FUBeautyVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Log.e(TAG, "execute: ---------------- FUBeautyVideo  2 ----- " );

        view  = inflate(mContext, R.layout.activity_fu_main_base, this);

        playView = view.findViewById(R.id.preview);
        pkView = view.findViewById(R.id.pkview);
        videoWrapper = view.findViewById(R.id.videoWrapper);

        // The PK surface starts hidden, so only the main video shows until startPK runs.
        pkView.setVisibility(GONE);

        mBottomViewStub = findViewById(R.id.fu_base_bottom);
        // Gives the inflated layout the stub's own id, so findViewById with that id still finds
        // the panel after inflation.
        mBottomViewStub.setInflatedId(R.id.fu_base_bottom);
        // Anchor branch: inflates the beauty control panel from the stub and wires it to the
        // shared FURenderer; otherwise the stub is hidden and mBeautyControlView stays null.
        if (mIsActor) {
            mBottomViewStub.setVisibility(VISIBLE);
            mFrontCameraOrientation = CameraUtils.getFrontCameraOrientation();
            mFURenderer = ZGFilterHelper.sharedInstance().getFURenderer();
            mBottomViewStub.setLayoutResource(R.layout.layout_fu_beauty);
            mBeautyControlView = (BeautyControlView) mBottomViewStub.inflate();
            mBeautyControlView.setOnFUControlListener(mFURenderer);

        } else {
            mBottomViewStub.setVisibility(GONE);
        }


    }

    /**
     * Like the one-argument constructor, this stores the context and inflates nothing.
     */
    public FUBeautyVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    /*
     *  切换前置/后置摄像头
     * */
    public void switchCamera() {
        // frontCam starts as true, so the first call sends false to the SDK, the second sends
        // true, and so on.
        frontCam = !frontCam;
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setFrontCam(frontCam);
    }


    /**
     * Every key except userID is read with a throwing getter, so a missing or mistyped key raises
     * JSONException before any field below is assigned, and the earlier state is left as it was.
     */
    public void oncreated(Activity activity, CallbackContext callbackContext, JSONObject connectObj) throws JSONException {

        String userID = "";
        // userID is optional and falls back to "".
        if(connectObj.has("userID")){
            userID  = connectObj.getString("userID");
        }
        String roomID  = connectObj.getString("roomID");
        String userName  = connectObj.getString("userName");
        String liveRoomStreamID  = connectObj.getString("liveRoomStreamID");
        String userStreamID  = connectObj.getString("linkStreamID");
        boolean is_actor  = connectObj.getBoolean("is_actor");
        int pkview_top  = connectObj.getInt("pkview_top");
        int pkview_height = connectObj.getInt("pkview_height");
        String pkStreamID  = connectObj.getString("pkStreamID");
        mOnlyAudio  = connectObj.getBoolean("onlyAudio");
        JSONArray connectStreamIDList = connectObj.getJSONArray("connectStreamIDList");

        // Fields are assigned only after every read has succeeded, which keeps the instance
        // consistent when parsing fails.
        mRoomID = roomID;
        muserID = userID;
        muserName = userName;
        mIsActor = is_actor;
        mLiveRoomStreamID = liveRoomStreamID;
        mUserStreamID = userStreamID;
        mConnectStreamIDList = connectStreamIDList;
        mCallbackContext = callbackContext;
        mPkViewTop  = pkview_top;
        mPkViewHeight  = pkview_height;
        mPkStreamID = pkStreamID;
        mActivity = activity;

        // Anchors get publisher callbacks and viewers get player callbacks; for anchors, startPlay
        // calls the side-info activation again after login, this time with mOnlyAudio.
        if (mIsActor) {
            initPublishSDKCallback();
            ZGFilterHelper.sharedInstance().activateMediaSideInfoForPublishChannel(false,0);

        }else{
            initSDKCallback();
        }

        // 本地用户事件
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setZegoRoomCallback(new IZegoRoomCallback() {

            // 被踢出房间
            @Override
            public void onKickOut(int reason, String roomId, String customReason) {
                UIUtils.sendEventRes(mCallbackContext,"local_kickout","被踢出",true,false);
            }

             // 连接断开，无法重连
            @Override
            public void onDisconnect(int errorCode, String roomId) {
                UIUtils.sendEventRes(mCallbackContext,"local_disconnect","自己离开房间",true,false);
            }

             // 重连成功
            @Override
            public void onReconnect(int errorCode, String roomId) {
                UIUtils.sendEventRes(mCallbackContext,"local_reconnect","重连成功",true,true);
            }
             // 临时断开
            @Override
            public void onTempBroken(int errorCode, String roomId) {
            }

            // 监听流的增加(2001)与删除(2002)
            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] zegoStreamInfos, String roomId) {

                // Each stream is routed by its ID: the anchor stream to playView, the PK stream to
                // pkView, and any other stream with no view. Update types other than 2001 and 2002
                // are ignored.
                for (ZegoStreamInfo streamInfo:zegoStreamInfos) {
                    if (streamInfo.streamID.equals(mLiveRoomStreamID)) {
                        if (type == 2001) {
                            // A failed replay is only logged; actor_stream_join is still sent with
                            // status true.
                            boolean isPlaySuccess = ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPlayingStream(mLiveRoomStreamID, playView);
                            ZGFilterHelper.sharedInstance().getZegoLiveRoom().setViewMode(1, mLiveRoomStreamID);
                            if (!isPlaySuccess) {
                                AppLogger.getInstance().i(FUBeautyVideo.class, "主播重新拉流失败, streamID : %s", mLiveRoomStreamID);
                            }
                            UIUtils.sendEventRes(mCallbackContext,"actor_stream_join","主播流进入房间",true,true);
                        } else if (type == 2002) {
                            ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPlayingStream(mLiveRoomStreamID);
                            UIUtils.sendEventRes(mCallbackContext,"actor_stream_exit","房间流异常断开",true,false);

                        }
                    } else if (streamInfo.streamID.equals(mPkStreamID)) {
                        if (type == 2001) {
                            // This only plays the PK stream; pkView is made visible and the layout
                            // is resized only by startPK.
                            ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPlayingStream(mPkStreamID, pkView);
                            UIUtils.sendEventRes(mCallbackContext,"pk_stream_join","PK流进入房间",true,true);
                        } else if (type == 2002) {
                            ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPlayingStream(mPkStreamID);
                            UIUtils.sendEventRes(mCallbackContext,"pk_stream_exit","PK流异常断开",true,false);

                        }
                    } else {
                        // Link-mic and any other unrecognised streams are reported with their
                        // stream ID as the message, so JavaScript can tell them apart.
                        if (type == 2001) {
                            ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPlayingStream(streamInfo.streamID, null);
                            UIUtils.sendEventRes(mCallbackContext,"connect_stream_join",streamInfo.streamID,true,true);

                        } else if (type == 2002) {
                            ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPlayingStream(streamInfo.streamID);
                            UIUtils.sendEventRes(mCallbackContext,"connect_stream_exit",streamInfo.streamID,true,false);

                        }
                    }
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String roomId) {
            }

            @Override
            public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {
            }
        });

        // Login is started last, after all callbacks are registered.
        startPlay();

    }

    /**
     * Anchors stop publishing and the preview, viewers stop the anchor stream and the preview, and
     * both then log out of the room.
     */
    public void finish() {
        if (mIsActor) {
            ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPublishing();
            ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPreview();

        }else {
            ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPlayingStream(mLiveRoomStreamID);
            ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPreview();

        }
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().logoutRoom();

    }

    private void initSDK() {

        // The test-environment flag is set before any SDK initialization.
        ZegoLiveRoom.setTestEnv(ZegoUtil.getIsTestEnv());

        if (ZGFilterHelper.sharedInstance().getZegoLiveRoom() == null) {
            ZGFilterHelper.sharedInstance().getZegoLiveRoom().initSDK(ZegoUtil.getAppID(), ZegoUtil.getAppSign(), new IZegoInitSDKCompletionCallback() {
                @Override
                public void onInitSDK(int errorCode) {
                    // Only errorCode 0 counts as success and leads to login; any other code shows
                    // a toast and is logged.
                    if (errorCode == 0) {
                        startPlay();
                        AppLogger.getInstance().i(FUBeautyVideo.class,"初始化ZEGO SDK成功");
                    } else {
                        Toast.makeText(mContext, mContext.getString(com.zego.common.R.string.tx_init_failure), Toast.LENGTH_SHORT).show();
                        AppLogger.getInstance().i(FUBeautyVideo.class, "初始化ZEGO SDK失败 errorCode : %d", errorCode);
                    }
                }
            });
        } else {
            startPlay();
        }
    }

    /**
     * Hides the beauty panel when it is showing and still passes the event to the superclass, so
     * default touch handling is kept.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBeautyControlView != null && mBeautyControlView.isShown()) {
            mBeautyControlView.hideBottomLayoutAnimator();
        }
        return super.onTouchEvent(event);
    }


    /**
     * Login results arrive asynchronously in the completion callback; the join_success,
     * publish_fail and join_fail events are sent from there.
     */
    public void startPlay() {
        AppLogger.getInstance().i(FUBeautyVideo.class,mContext.getString(com.zego.common.R.string.tx_login_room));

        // The user identity has to be set before loginRoom is called.
        ZegoLiveRoom.setUser(muserID, muserName);
        // 角色：1 主播，2 观众
        boolean result = ZGFilterHelper.sharedInstance().getZegoLiveRoom().loginRoom(mRoomID, mIsActor ? 1 : 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                // errorCode 0 means the login succeeded; anything else takes the join_fail branch.
                if (errorCode == 0) {
                    AppLogger.getInstance().i(FUBeautyVideo.class,"登录房间成功 roomId : %s", mRoomID);
                    if (mIsActor) {
                        // Anchor video settings are 15 fps and a 544x960 capture size, applied
                        // below only when video is published.
                        ZegoAvConfig config = new ZegoAvConfig(3);
                        config.setVideoFPS(15);
                        config.setVideoCaptureResolution(544,960);

                        // 设置推流镜像
                        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setVideoMirrorMode(1,0);

                        // With mOnlyAudio set, the AV config, preview view and preview start are
                        // all skipped, and only startPublishing runs.
                        ZGFilterHelper.sharedInstance().activateMediaSideInfoForPublishChannel(mOnlyAudio,0);
                        if (!mOnlyAudio){
                            ZGFilterHelper.sharedInstance().getZegoLiveRoom().setAVConfig(config);
                            ZGFilterHelper.sharedInstance().getZegoLiveRoom().setPreviewViewMode(1);
                            ZGFilterHelper.sharedInstance().getZegoLiveRoom().setPreviewView(playView);
                            ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPreview();
                        }
                        // The anchor publishes under mLiveRoomStreamID, and whether the call
                        // succeeded decides between join_success and publish_fail.
                        boolean isPublishing = ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPublishing(mLiveRoomStreamID, "anchor", 0);

                        if (isPublishing) {
                            sendEvent("join_success","推流成功", true ,true);
                        } else {
                            sendEvent("publish_fail","推流失败", true ,false);
                        }
                        // pk流
                        if(!mPkStreamID.equals("")){
                            startPK(null);
                        }
                        // 拉取连麦的流
                        if (mConnectStreamIDList != null && mConnectStreamIDList.length() >0){
                            for ( int i = 0; i <  mConnectStreamIDList .length(); i++){
                                try {
                                    String lStreamId = mConnectStreamIDList.get(i).toString();
                                    ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPlayingStream(lStreamId, null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {

                        // For viewers a failed play is only logged; join_success is still sent at
                        // the end of this branch.
                        boolean isPlaySuccess = ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPlayingStream(mLiveRoomStreamID, playView);
                        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setViewMode(1, mLiveRoomStreamID);
                        if (!isPlaySuccess){
                            AppLogger.getInstance().i(FUBeautyVideo.class, "拉流失败, streamID : %s", mLiveRoomStreamID);
                        }
                        // pk流
                        if(!mPkStreamID.equals("")){
                          startPK(null);
                        }
                        // 拉取连麦的流
                        if (mConnectStreamIDList != null && mConnectStreamIDList.length() >0){
                            for ( int i = 0; i <  mConnectStreamIDList .length(); i++){
                                try {
                                    String lStreamId = mConnectStreamIDList.get(i).toString();
                                    ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPlayingStream(lStreamId, null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        sendEvent("join_success","加入房间成功", true ,true);

                    }

                } else {
                    // A failed login shows a toast and sends join_fail with status false, so
                    // JavaScript receives an ERROR result.
                    AppLogger.getInstance().i(FUBeautyVideo.class, "登录房间, errorCode : %d", errorCode);
                    Toast.makeText(mContext, mContext.getString(com.zego.common.R.string.tx_login_room_failure), Toast.LENGTH_SHORT).show();
                    sendEvent("join_fail","加入房间失败", true ,false);
                }
            }
        });

        // result reports only whether the login request was issued; the outcome comes later
        // through the callback.
        AppLogger.getInstance().i(FUBeautyVideo.class, "登录房间接口调用 : %s", result);

    }

    /*
    * 开始视频直播（预览并推流）
    */
    public void startVideoLive() {
        // The current publish is stopped first, so the stream restarts with the video config and
        // the preview.
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPublishing();
        ZegoAvConfig config = new ZegoAvConfig(3);
        config.setVideoFPS(15);
        // Reverses the INVISIBLE state that stopVideoLive sets.
        playView.setVisibility(VISIBLE);
        ZGFilterHelper.sharedInstance().activateMediaSideInfoForPublishChannel(false,0);

        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setAVConfig(config);
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setPreviewViewMode(1);
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setPreviewView(playView);
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPreview();

        ZGFilterHelper.sharedInstance().activateMediaSideInfoForPublishChannel(false,0);
        // Reuses the same stream ID as the audio-only publish, so the stream ID seen by viewers
        // does not change.
        boolean isPublishing = ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPublishing(mLiveRoomStreamID, "anchor", 0);
        if (isPublishing) {
            sendEvent("start_video_live","推流成功",true,true);
        } else {
            sendEvent("publish_fail","推流失败",true,false);
        }
    }

    /*
    * 语音直播
    */
    public void stopVideoLive() {
        // INVISIBLE keeps the view's layout space while no video is shown.
        playView.setVisibility(INVISIBLE);
        // 停止推视频流
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPublishing();
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPreview();
        // Called with true here and false in startVideoLive, matching audio-only and video
        // publishing.
        ZGFilterHelper.sharedInstance().activateMediaSideInfoForPublishChannel(true,0);
        // 重新推声音流
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPublishing(mLiveRoomStreamID, "anchor", 0);

        // Sent with status true whatever startPublishing returned, since that result is not
        // checked.
        sendEvent("stop_video_live","停止推流",true,true);

    }

    /*
   * pk连麦开始
   */
    public void startPK(JSONObject pkinfo){

        // Takes a new PK stream ID when one is given; a parse error only prints and keeps the
        // previous ID.
        if (pkinfo != null){
            if(pkinfo.has("pkStreamID")){
                try {
                    mPkStreamID = pkinfo.getString("pkStreamID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // Only a null ID restores the full-screen layout; any string, including an empty one,
        // takes the PK branch.
        if (mPkStreamID == null){
            // 关闭pk-视图显示方式 -- 全屏
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            videoWrapper.setLayoutParams(params);
        }else {

            try {

                view.setBackgroundResource(R.drawable.background_video);


                // The PK height and top offset are converted with px2dipnew, and the status-bar
                // height is then added to the top; for example a converted top of 100 and a status
                // bar of 24 give a top margin of 124.
                int realHeight = UIUtils.px2dipnew(mPkViewHeight);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        realHeight);
                int navTopHeight =  UIUtils.getStatusBarHeight(mContext);
                int height = UIUtils.px2dipnew(mPkViewTop) + navTopHeight;
                params.topMargin = height;
                videoWrapper.setLayoutParams(params);

                pkView.setVisibility(VISIBLE);

                boolean isPlaySuccess = ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPlayingStream(mPkStreamID, pkView);
                ZGFilterHelper.sharedInstance().getZegoLiveRoom().setViewMode(1, mPkStreamID);
                Log.e(TAG,"PK流拉流是否成功:" + isPlaySuccess);

                // start_pk_stream is sent even when the play fails, since that result is only
                // logged.
                UIUtils.sendEventRes(mCallbackContext, "start_pk_stream", "开始拉PK流", true, true);

            }catch (Exception e){
                Log.e(TAG,e.toString());
            }
        }

    }

    /*
  * pk连麦结束
  */
    public void stopPK(){

        // Any exception is only logged, and the steps after the failing one are skipped.
        try {

            // 关闭pk-视图显示方式 -- 全屏
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Restores the full-screen size that startPK changed.
            videoWrapper.setLayoutParams(params);

            pkView.setVisibility(GONE);


            ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPlayingStream(mPkStreamID);

            // Clearing the ID means a later startPlay will not restart PK.
            mPkStreamID = "";

            UIUtils.sendEventRes(mCallbackContext, "stop_pk_stream", "停止拉PK流", true, true);


        }catch (Exception e){
            Log.e(TAG,e.toString());
        }
    }

    /*
     * 开始连麦
     * */
    public void startConnect(JSONObject pkinfo) {

        if (pkinfo != null) {
            if (pkinfo.has("streamId")) {
                try {
                    // Without a streamId key, the previous linkStreamId, or "" at first, is used.
                    linkStreamId = pkinfo.getString("streamId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // 关闭摄像头，只推声音
            ZGFilterHelper.sharedInstance().getZegoLiveRoom().enableCamera(false);
            boolean isPlaySuccess = ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPublishing(linkStreamId,"",
                    0);
            Log.e(TAG,"连麦流拉流是否成功:" + isPlaySuccess);
            UIUtils.sendEventRes(mCallbackContext, "start_connect", "开始推连麦流", true, true);

        }catch (Exception e){
            Log.e(TAG,e.toString());
        }

    }

    /*
     * 停止连麦
     * */
    public void stopConnect() {

        try {
            // stopPublishing stops whatever this instance is publishing at the time.
            boolean isPlaySuccess = ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPublishing();
            Log.e(TAG,"连麦流拉流是否成功:" + isPlaySuccess);
            UIUtils.sendEventRes(mCallbackContext, "end_connect", "结束推连麦流", true, true);
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }

    }



    /**
     * Only JSONException is caught, so a null minfo raises NullPointerException instead of falling
     * back to the default.
     */
    public void muteMicphone(JSONObject minfo){
        // Defaults to true when the key is missing; a muted microphone is disabled.
        boolean ismute = true;
        try {
            ismute = minfo.getBoolean("is_mute");
        } catch ( JSONException e) {
            e.printStackTrace();
        }
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().enableMic(!ismute);

    }

    // 点击截屏
    public boolean shotScreen(Bitmap bitmap){

        // Cleared before the snapshot request, so a delivery from an earlier screenshot cannot
        // count for this one.
        isSnapshotDelivered = false;

        try {
            /*
             * 如果是主播。就截屏本地推流，
             * 1、如果不是主播（1）->拉主播流图片不为空-》合成（2）
             * 2、如果不是主播（2）-》跟自己用户拉的流合成
             *
             * */
            if (mIsActor){
                // For anchors the image is saved only from inside the preview-snapshot callback.
                actorScreenShot (bitmap);
            }else{

                boolean videoSS =  videoScreenShot (bitmap);

                // If the callback has not run by the time of this check, the overlay is saved on
                // its own; the composite is still saved whenever the callback does run. When the
                // request is rejected, only the overlay is saved.
                if (videoSS) { // 如果拉流截屏没有回调图片，就回调原生产生的图片
                    if (!isSnapshotDelivered) {
                        saveImg(bitmap);
                    }
                }else{
                    saveImg(bitmap);

                }

            }
        }catch (Exception e){

        }

        // Always returns true, since any exception is swallowed by the empty catch.
        return true;
    }


    private  void saveImg(Bitmap bitmap){
        // Uses the directory from getDCIM and creates it if it does not exist.
        File appDir = new File(getDCIM());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Files are named after the current time in milliseconds with a .png suffix.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 80 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();

            // Inserts the file into the MediaStore image collection and then asks the media
            // scanner to rescan the DCIM directory, so galleries can list the new image.
            MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            mContext.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                    + getDCIM())));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /*
     * 观看端截屏
     * */
    public boolean videoScreenShot(Bitmap frontBitmap){

        // Takes a snapshot of the anchor's played stream; the return value only says whether the
        // request was accepted.
        boolean isSuccess = ZGFilterHelper.sharedInstance().getZegoLiveRoom().takeSnapshotOfStream(mLiveRoomStreamID, new IZegoSnapshotCompletionCallback() {
            @Override
            public void onZegoSnapshotCompletion(final Bitmap backBitmap) {
                isSnapshotDelivered = true;
                // The snapshot is copied into a mutable ARGB_8888 bitmap because a Canvas can only
                // draw into a mutable bitmap.
                Bitmap bitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas  = new Canvas(bitmap);
                Rect baseRect = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
                Rect frontRect = new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());

                // The whole overlay is stretched onto the whole snapshot, so a 1080x1920 overlay
                // drawn over a 540x960 frame is scaled by one half on each axis.
                canvas.drawBitmap(frontBitmap, frontRect, baseRect, null);

                saveImg(bitmap);
            }
        });

        return isSuccess;

    }

    /*
     * 主播端截屏
     * */
    public boolean actorScreenShot(Bitmap frontBitmap){

        // Takes a snapshot of the local preview; with no overlay, the raw snapshot is saved as it
        // is.
        boolean isSuccess = ZGFilterHelper.sharedInstance().getZegoLiveRoom().takePreviewSnapshot(new IZegoSnapshotCompletionCallback() {
            @Override
            public void onZegoSnapshotCompletion(final Bitmap backBitmap) {
                isSnapshotDelivered = true;
                if (frontBitmap != null){

                    Bitmap bitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas  = new Canvas(bitmap);
                    Rect baseRect = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
                    Rect frontRect = new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());

                    Matrix matrix = new Matrix();
                    // Both axes use the width ratio, which keeps the overlay's aspect ratio: a
                    // 1080x1920 overlay over a 540-wide preview becomes 540x960.
                    matrix.postScale(backBitmap.getWidth()*1.0f / frontBitmap.getWidth(),backBitmap.getWidth()*1.0f / frontBitmap.getWidth()); //长和宽放大缩小的比例
                    Bitmap newFrontBitmap = Bitmap.createBitmap(frontBitmap,0,0,frontBitmap.getWidth(),frontBitmap.getHeight(),matrix,true);

                    // The source and destination rectangles both use the unscaled overlay size,
                    // anchored at the top-left corner.
                    canvas.drawBitmap(newFrontBitmap, frontRect, frontRect, null);

                    saveImg(bitmap);

                }else {
                    saveImg(backBitmap);
                }

            }
        });

        return isSuccess;
    }

    /**
     * 获取照相图片存放路径
     */
    private static String getDCIM() {
        // Returns "" when external storage is not mounted or the camera directory cannot be
        // created.
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return "";
        }
        // An existing lowercase dcim/Camera directory is used first; otherwise DCIM/Camera is used
        // and created when it is missing.
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/dcim/Camera/";
        if (new File(path).exists()) {
            return path;
        }
        path = Environment.getExternalStorageDirectory().getPath()
                + "/DCIM/Camera/";
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return "";
            }
        }
        return path;
    }

    /**
     * Sends a JSON object of the form {event, msg} and maps status to an OK or ERROR plugin
     * result.
     */
    public void sendEvent(String event, String msg ,boolean alive,boolean status){
        JSONObject res = new JSONObject();
        try {
            res.put("event", event);
            res.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PluginResult result;
        if (status) {
            result = new PluginResult(PluginResult.Status.OK, res);
        }else{
            result = new PluginResult(PluginResult.Status.ERROR, res);
        }

        // Keeping the callback open lets the same CallbackContext carry every later event; without
        // it, the JavaScript side would receive only the first result.
        result.setKeepCallback(true);

        mCallbackContext.sendPluginResult(result);
    }

    /**
     * Player callbacks for viewers: a play error clears mStreamID, while quality and size updates
     * are formatted into streamQuality.
     */
    private void initSDKCallback() {

        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int errorCode, String streamID) {
                if (errorCode != 0) {
                    mStreamID = null;
                }

            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {
                // Frame rate and video bitrate are formatted with %f, so they keep their decimal
                // places.
                streamQuality.setFps(String.format("帧率: %f", zegoPlayStreamQuality.vdjFps));
                streamQuality.setBitrate(String.format("码率: %f kbs", zegoPlayStreamQuality.vkbps));
            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

            }

            @Override
            public void onVideoSizeChangedTo(String s, int width, int height) {
               Log.i("VideoSizeChangedTo:","分辨率:"+width+",height:"+height);
                streamQuality.setResolution(String.format("分辨率: %dX%d", width, height));
            }
        });
    }

    /**
     * Publisher callbacks for anchors: state 0 is logged as a publish success and any other state
     * as a failure with its code, and capture-size changes update streamQuality.
     */
    private void initPublishSDKCallback() {
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int state, String streamID, HashMap<String, Object> hashMap) {
                if (state == 0) {
                    AppLogger.getInstance().i(FUBeautyVideo.class, "推流成功, streamID : %s" , streamID);
                } else {
                    AppLogger.getInstance().i(FUBeautyVideo.class, "推流失败, streamID : %s, errorCode : %d", streamID, state);
                }
            }
            @Override
            public void onJoinLiveRequest(int i, String s, String s1, String s2) {

            }

            @Override
            public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int width, int height) {
                streamQuality.setResolution(String.format("分辨率: %dX%d", width, height));
            }

            @Override
            public void onCaptureVideoFirstFrame() {

            }

            @Override
            public void onCaptureAudioFirstFrame() {

            }
        });
        // The second publisher callback only logs capture-size changes; its other methods are
        // empty.
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setZegoLivePublisherCallback2(new IZegoLivePublisherCallback2() {
            @Override
            public void onCaptureVideoSizeChangedTo(int i, int width, int height) {
                Log.i("ZegoLivePubli:","width>>"+width+",height>>"+height);
            }

            @Override
            public void onCaptureVideoFirstFrame(int i) {

            }

            @Override
            public void onPreviewVideoFirstFrame(int i) {

            }

            @Override
            public void onVideoEncoderError(int i, int i1, int i2) {

            }

        });

    }


    //FU

    protected FURenderer mFURenderer;
    /**
     * Placeholder for the bottom beauty panel, inflated only in the anchor branch of the
     * two-argument constructor.
     */
    private ViewStub mBottomViewStub;
    private BeautyControlView mBeautyControlView;
    /**
     * Front camera orientation, read in the same constructor branch that sets up the beauty panel.
     */
    protected int mFrontCameraOrientation;

    @Override
    public void onTrackStatusChanged(int type, int status) {

    }

    @Override
    public void onFpsChange(double fps, double renderTime) {

    }

    @Override
    public void onSurfaceCreated() {
        // mFURenderer is only assigned in the constructor's anchor branch, so this needs that
        // branch to have run. Beautification is turned on once the surface exists.
        mFURenderer.onSurfaceCreated();

        mFURenderer.setBeautificationOn(true);
    }

    @Override
    public void onSurfaceChanged(int viewWidth, int viewHeight) {

    }

    @Override
    public int onDrawFrame(byte[] cameraNv21Byte, int cameraTexId, int cameraWidth, int cameraHeight, float[] mvpMatrix, float[] texMatrix, long timeStamp) {
        int fuTexId;
        // Dual input passes both the NV21 bytes and the camera texture; otherwise only the bytes
        // and size are passed. The texture ID that FURenderer returns is handed back to the
        // renderer, and the matrices and timestamp are not used.
        if(mIsDualInput){
            fuTexId = mFURenderer.onDrawFrame(cameraNv21Byte, cameraTexId, cameraWidth, cameraHeight);
        }else{
            fuTexId = mFURenderer.onDrawFrame(cameraNv21Byte,cameraWidth, cameraHeight);
        }
        return fuTexId;
    }

    @Override
    public void onSurfaceDestroy() {

    }

    @Override
    public void onCameraChanged(int cameraFacing, int cameraOrientation) {

    }
}
