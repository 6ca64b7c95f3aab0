/*
 * Bridges a Cordova web page to native Android features: QQ login and sharing, live-video room
 * views, a publish preview, a beauty panel, an SVGA gift overlay, a chat input bar, audio
 * playback, alerts and status-bar styling. execute dispatches on the action string, and most view
 * work is posted to the UI thread with runOnUiThread. Native views are inflated by resource name
 * through _R, added to the content root and layered against the WebView with bringToFront. Each
 * view is kept in a field and torn down by the matching stop, exit, init or destroy path.
 * mCallbackContext is overwritten on every execute call, so listeners that read it later reply to
 * whichever call came last; joinRoom and playAudio save their own contexts. initialize must run
 * before execute, and init sets up the streaming SDK that joinRoom and the snapshot timer use.
 */
package CylaRo;

import CylaRo.utils.ToastUtil;
import CylaRo.videoFilter.VideoFilterFactoryDemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.faceunity.FURenderer;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talmelio.miyoulive.R;
import com.zego.common.util.AppLogger;
import com.zego.common.util.ZegoUtil;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoSnapshotCompletionCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UIUtils;

/**
 * Cordova plugin instance that owns every native overlay it creates; all of its view fields are
 * created and cleared on the UI thread.
 */
public class CylaRo_2 extends CordovaPlugin {

    private static final String TAG = "plugin_CylaRo";
    /**
     * Taken as the first child of the content root and cast to WebView, so the Cordova page must
     * be that first child.
     */
    private WebView webView;
    /**
     * The activity's android.R.id.content FrameLayout; every overlay is added here, which is why
     * their layout params can be cast to FrameLayout.LayoutParams.
     */
    private ViewGroup rootView;


    /**
     * Player for playAudio; a new one is created on each call after the previous one is released.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Replaced at the start of every execute call, so share, login, snapshot and alert events go
     * to the most recent caller.
     */
    private CallbackContext mCallbackContext;
    /**
     * Saved by joinRoom and handed to the input bar, so input-bar events reach the joinRoom caller
     * even after later calls replace mCallbackContext.
     */
    private CallbackContext mRoomCallbackContext;
    /**
     * Saved by playAudio so its start and completion events reach that call; cleared after the
     * completion event is sent.
     */
    private CallbackContext mAudioCallbackContext;
    private CordovaInterface cordova;
    private CordovaWebView cordovaWebView;
    private Activity activity;
    private Context mContext;
    /**
     * Filled lazily by getCylaRo with a separate instance built by the no-argument constructor,
     * not the instance Cordova runs.
     */
    private CylaRo_2 cylaRo;
    private WebSettings settings;
    private FUBeautyVideo view_video;
    private BeautyView beautyView;
    private LiveInputBar inputBar;
    private PublishVideo preview_view;
    private GiftSvga gift_svga_view;

    /**
     * Periodic snapshot timer started by setTimer for broadcasters and cancelled by clearTimer.
     */
    private Timer timer;
    private static final int CALL_JOIN_ROOM = 1;
    private static final int CALL_RECEIVE_FIST_REMOTE = 2;
    private static final int CALL_OFF_LINE = 3;
    private static final int CALL_CONNECTION_LOST = 4;
    private static final int CALL_SDK_ERROR = 5;
    private static final int CALL_HEART = 6;
    private static final int CALL_TAKE_SCREEN = 7;
    private static final int CALL_DURATION = 8;
    private static final int CALLING_TYPE_CALL = 1;
    private static final int CALLING_TYPE_ANSWER = 2;
    private static final int CALLING_TYPE_ADMIN = 3;
    /**
     * Set to liveRoomStreamID by joinRoom and reset to an empty string by init and exitRoom.
     */
    private String mStreamId;
    private PluginResult result;
    ZegoLiveRoom room;

    /**
     * Kept between showLiveInputbar calls; it is only replaced when a call carries a "placeholder"
     * array, so otherwise the previous array is reused.
     */
    JSONArray placeholder = null;
    /**
     * Static so the static initOpenidAndToken can store the login token on the same instance that
     * initialize created.
     */
    public static Tencent mTencent;

    public ChatInput chatInputView;
    /**
     * Rebuilt on each showLiveInputbar call from up to three optional titles, in the order chat,
     * house, site.
     */
    List<String> chatlist;
    /**
     * Static and only changed when a call passes "isHidden", so the last value given stays in
     * force and decides whether the segment control in the input bar is shown.
     */
    private static boolean isHidden;

    /**
     * Sets the context of the Command. This can then be used to do things like
     * get file paths associated with the Activity.
     *
     * @param cordova The context of the main Activity.
     * @param webView The CordovaWebView Cordova is running in.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Caches the Cordova objects, the activity, its application context and the content root,
        // then creates the QQ SDK instance that the share, login and activity-result paths use.
        super.initialize(cordova, webView);
        Log.e(TAG, "initialize: cordova cylaro 插件 开始初始化 ......");
        this.cordovaWebView = webView;
        this.cordova = cordova;
        this.activity = cordova.getActivity();
        mContext = activity.getApplicationContext();
        rootView = activity.findViewById(android.R.id.content);
        this.webView = (WebView) rootView.getChildAt(0);
        // Created with the application context and the file-provider authority, which the SDK uses
        // when a shared item refers to a local file.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", cordova.getActivity().getApplicationContext(),
                "com.talmelio.miyoulive.fileprovider");

    }


    /**
     * Sends a Qzone share on the UI thread; the share is skipped silently if mTencent is null, and
     * results arrive through qZoneShareListener.
     */
    private void doShareToQzone(final Bundle params) {
        // QQ分享要在主线程做
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(CylaRo_2.this.cordova.getActivity(), params, qZoneShareListener);
                }
            }
        });
    }

    /**
     * Cancel and error only show a toast; a completed share is cast to JSONObject and sent to the
     * latest caller with its callback kept open.
     */
    IUiListener qZoneShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            ToastUtil.showToast(cordova.getActivity(), "取消分享");

        }

        @Override
        public void onError(UiError error) {
            ToastUtil.showToast(cordova.getActivity(), "分享失败");
        }

        @Override
        public void onComplete(Object response) {
            JSONObject object = (JSONObject) response;
            UIUtils.sendEvent(mCallbackContext, object, true, true);
        }

        @Override
        public void onWarning(int code) {
        }
    };
    /**
     * Same handling as the Qzone listener, plus a response logged on completion and a permission
     * toast for warning code -19 only; other warning codes are ignored.
     */
    IUiListener qqShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            ToastUtil.showToast(cordova.getActivity(), "取消分享");
        }

        @Override
        public void onComplete(Object response) {
            Log.d("QQShar", "onComplete:" + response.toString());
            JSONObject object = (JSONObject) response;
            UIUtils.sendEvent(mCallbackContext, object, true, true);
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showToast(cordova.getActivity(), "分享失败");
        }

        @Override
        public void onWarning(int code) {
            if (code == -19) {
                ToastUtil.showToast(cordova.getActivity(), "请授权手Q访问分享的文件的读取权限");
            }
        }
    };

    private void doShareToQQ(Bundle params) {

    }

    /**
     * Reads most arguments as a JSON string at args[0]; a missing key makes getString or getInt
     * throw JSONException, which returns to Cordova. Every case, including unknown actions,
     * returns true, so Cordova never reports an invalid action, and several actions send no
     * callback at all.
     */
    @Override
    public boolean execute(final String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        Log.e(TAG, "execute: ---------------- 插件执行 ----- " + action);

        switch (action) {
            // Registering this plugin as the activity-result callback lets onActivityResult hand
            // the QQ result to qZoneShareListener. The page fields map as app_name to both title
            // and appName, logo to imageUrl, title to summary and url to targetUrl.
            case "ShareToQzone":
                cordova.setActivityResultCallback(this);
                Bundle qzparams = new Bundle();
                JSONObject jsonObject1 = args.getJSONObject(0);
                qzparams.putString("title", jsonObject1.getString("app_name"));
                qzparams.putString("appName", jsonObject1.getString("app_name"));
                qzparams.putString("imageUrl", jsonObject1.getString("logo"));
                qzparams.putString("summary", jsonObject1.getString("title"));
                qzparams.putString("targetUrl", jsonObject1.getString("url"));
                qzparams.putInt("req_type", 1);
                qzparams.putInt("cflag", 0);
                doShareToQzone(qzparams);
                return true;
            // Builds the same bundle as ShareToQzone but shares inline on the UI thread through
            // qqShareListener instead of calling a helper.
            case "QQShare":
                cordova.setActivityResultCallback(this);
                Log.d(TAG, "QQShare:" + args.toString());
                JSONObject jso = args.getJSONObject(0);
                final Bundle params = new Bundle();
                params.putString("title", jso.getString("app_name"));
                params.putString("appName", jso.getString("app_name"));
                params.putString("imageUrl", jso.getString("logo"));
                params.putString("summary", jso.getString("title"));
                params.putString("targetUrl", jso.getString("url"));
                params.putInt("req_type", 1);
                params.putInt("cflag", 0);
                // QQ分享要在主线程做
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mTencent) {
                            mTencent.shareToQQ(CylaRo_2.this.cordova.getActivity(), params, qqShareListener);
                        } else {
                            ToastUtil.showToast(cordova.getActivity(), "初始化QQ mTencent");
                        }
                    }
                });
                return true;
            // mTencent must have been created by initialize; login runs only when the QQ app is
            // installed, otherwise a toast asks the user to install it.
            case "QQLogin":
                cordova.setActivityResultCallback(this);
                if (mTencent.isQQInstalled(cordova.getActivity())) {
                    onClickLogin();
                } else {
                    ToastUtil.showToast(cordova.getActivity(), "请安装QQ");
                }
                return true;
            // initSDK returns true whenever it does not throw, so success is sent before the
            // streaming SDK's asynchronous init result is known.
            case "init":
                JSONObject jsonObject = new JSONObject(args.getString(0));
                boolean flag = initSDK(jsonObject);
                UIUtils.setContext(mContext);
                if (flag) {
                    callbackContext.success();
                } else {
                    callbackContext.error("初始化失败");
                }
                return true;
            // Opens the URL in another app and sends no reply to the page.
            case "goURL":
                JSONObject urlInfo = new JSONObject(args.getString(0));
                goUrl(urlInfo);
                Log.e(TAG, "execute: ------- ======== " + args.getString(0));
                return true;

            case "playSVGA":
                JSONObject sinfo = new JSONObject(args.getString(0));
                playSVGA(sinfo);
                Log.e(TAG, "execute: ------- ======== " + args.getString(0));
                return true;
            // The log line reads args.getString(0), so an empty args array throws JSONException
            // after the removal has already been posted.
            case "stopSVGA":
                stopSVGA();
                Log.e(TAG, "execute: ------- ======== " + args.getString(0));
                return true;
            case "showAlert":
                JSONObject alertinfo = new JSONObject(args.getString(0));
                showAlert(alertinfo);
                Log.e(TAG, "execute: ------- ======== " + args.getString(0));
                return true;
            case "startPreview":
                startPreview();
                return true;
            // preview_view.finish runs on the calling thread, while removal of the preview, video
            // and input-bar views is posted to the UI thread; success is sent before that removal
            // runs.
            case "stopPreview":

                if (preview_view != null) {
                    preview_view.finish();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (preview_view != null) {
                            rootView.removeView(preview_view);
                            preview_view = null;
                        }
                        if (view_video != null) {
                            view_video.finish();
                            rootView.removeView(view_video);
                            view_video = null;
                        }
                        if (inputBar != null) {
                            inputBar.finish();
                            rootView.removeView(inputBar);
                            inputBar = null;
                        }

                    }
                });

                mCallbackContext.success();
                return true;
            case "goSetting":
                JSONObject finfo = new JSONObject(args.getString(0));

                return true;
            case "playBeep":
                return true;
            // Parses the room info here so that a malformed string fails before any UI work is
            // posted.
            case "joinRoom":
                final JSONObject userInfo = new JSONObject(args.getString(0));
                mRoomCallbackContext = mCallbackContext;
                initVideoView(userInfo);
                return true;
            // Both live actions do nothing when no video view exists, for example before joinRoom.
            case "startVideoLive":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view_video != null) {
                            view_video.startVideoLive();
                        }
                    }
                });
                return true;
            case "stopVideoLive":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view_video != null) {
                            view_video.stopVideoLive();
                        }
                    }
                });
                return true;
            // Stops the snapshot timer and clears the stream id at once, then tears down the
            // audio, video and input-bar views on the UI thread; the preview view is left in
            // place.
            case "exitRoom":
                clearTimer();
                mStreamId = "";
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The try block covers a player that was never created or was already
                        // released by its completion listener; either exception is swallowed so
                        // the view teardown still runs.
                        try {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                            }
                        } catch (Exception e) {

                        }
                        if (view_video != null) {
                            view_video.finish();
                            rootView.removeView(view_video);
                            view_video = null;

                        }
                        if (inputBar != null) {
                            inputBar.finish();
                            rootView.removeView(inputBar);
                            inputBar = null;
                        }
                    }
                });
                callbackContext.success();
                return true;

            // The parsed JSON is final so the UI-thread runnable can capture it; the call is
            // dropped if no video view exists.
            case "startConnect":
                final JSONObject cinfo = new JSONObject(args.getString(0));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view_video != null) {
                            view_video.startConnect(cinfo);
                        }
                    }
                });
                return true;
            case "muteMicphone":
                final JSONObject minfo = new JSONObject(args.getString(0));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view_video != null) {
                            view_video.muteMicphone(minfo);
                        }
                    }
                });
                return true;
            case "stopConnect":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view_video != null) {
                            view_video.stopConnect();
                        }
                    }
                });
                return true;

            // Runs on the calling thread rather than the UI thread and switches the camera on
            // every overlay that currently exists.
            case "switchCamera":
                if (beautyView != null) {
                    beautyView.switchCamera();
                }
                if (view_video != null) {
                    view_video.switchCamera();
                }
                if (preview_view != null) {
                    preview_view.switchCamera();
                }
                return true;

            // Success is sent right away, before the posted view work has run.
            case "openBeauty":

                openBeautyView();
                mCallbackContext.success();
                return true;
            case "closeBeauty":

                closeBeautyView();
                mCallbackContext.success();
                return true;

            case "startPK":
                final JSONObject pkinfo = new JSONObject(args.getString(0));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view_video != null) {
                            view_video.startPK(pkinfo);
                        }
                    }
                });
                return true;
            case "stopPK":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view_video != null) {
                            view_video.stopPK();
                        }
                    }
                });
                return true;

            // Sends two events on the same kept-open callback: "success" right after start, then
            // "filish" when playback ends, after which the player is released and the saved
            // context cleared.
            case "playAudio":
                mAudioCallbackContext = callbackContext;
                JSONObject info1 = new JSONObject(args.getString(0));
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // MediaPlayer.create returns null when the source cannot be prepared, which is
                // reported as an error instead of starting playback.
                mediaPlayer = MediaPlayer.create(mContext, Uri.parse(info1.getString("url")));
                if (mediaPlayer == null) {
                    callbackContext.error("播放失败");
                    return true;
                }
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        JSONObject res = new JSONObject();
                        try {
                            res.put("event", "filish");
                            res.put("message", "success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UIUtils.sendEvent(mAudioCallbackContext, res, true, true);
                        mAudioCallbackContext = null;
                    }
                });
                JSONObject res = new JSONObject();
                try {
                    res.put("event", "success");
                    res.put("message", "success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UIUtils.sendEvent(mAudioCallbackContext, res, true, true);
                return true;

            // The drawing cache must be built on the UI thread, so the snapshot is posted there.
            case "getSnapshot":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shotScreen(activity);
                    }
                });
                return true;

            case "styleDefault":
                stylestatusbarcolor("styleDefault");
                return true;
            case "styleLightContent":
                stylestatusbarcolor("styleLightContent");
                return true;
            // Missing keys fall back to defaults: text becomes empty and show_global false, while
            // placeholder and isHidden keep earlier values. For example
            // {"chat_title":"A","site_title":"C"} gives chatlist ["A","C"].
            case "showLiveInputbar":
                Log.i("showLiveInputbar", "弹出对话框");
                JSONObject info = new JSONObject(args.getString(0));
                Log.i("showLiveInputbar", info.toString());
                chatlist = new ArrayList<>();

                if (info.has("placeholder")) {
                    placeholder = info.getJSONArray("placeholder");
                }
                String text = "";
                if (info.has("text")) {
                    text = info.getString("text");
                }
                Boolean show_global = false;
                if (info.has("show_global")) {
                    show_global = info.getBoolean("show_global");
                }
                if (info.has("isHidden")) {
                    isHidden = info.getBoolean("isHidden");
                }
                if (info.has("chat_title")) {
                    chatlist.add(info.getString("chat_title"));
                }
                if (info.has("house_title")) {
                    chatlist.add(info.getString("house_title"));
                }
                if (info.has("site_title")) {
                    chatlist.add(info.getString("site_title"));
                }
                openLiveInputBar(placeholder, text, show_global);

                return true;
            default:

                return true;
        }

    }

    /**
     * "styleLightContent" turns the status-bar text light only on devices that support dark-font
     * switching, otherwise it shows a toast; any other action sets dark text without that check.
     * Both set a white navigation bar.
     */
    private void stylestatusbarcolor(final String action) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (action.equals("styleLightContent")) {
                    if (ImmersionBar.isSupportStatusBarDarkFont()) {
                        ImmersionBar.with(activity)
                                .navigationBarColor(R.color.white)
                                .statusBarDarkFont(false)
                                .init();
                    } else {
                        Toast.makeText(activity, "当前设备不支持状态栏字体变色", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    ImmersionBar.with(activity)
                            .navigationBarColor(R.color.white)
                            .statusBarDarkFont(true)
                            .init();
                }
            }
        });

    }

    /**
     * Sends {event, msg} as success or error to the latest caller; alive keeps its callback.
     */
    public void sendEvent(String event, String msg, boolean alive, boolean status) {
        // A JSONException is only logged, so whatever was put before it is still sent.
        JSONObject res = new JSONObject();
        try {
            res.put("event", event);
            res.put("msg", msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        UIUtils.sendEvent(mCallbackContext, res, alive, status);

    }

    /**
     * Sends the input-bar state and height in pixels to the latest caller; alive keeps its
     * callback.
     */
    public void sendEventType(String type, int height, boolean alive, boolean status) {
        // Same pattern as sendEvent but with the keys inputbarShow and height.
        JSONObject res = new JSONObject();
        try {
            res.put("inputbarShow", type);
            res.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UIUtils.sendEvent(mCallbackContext, res, alive, status);

    }

    /**
     * Requires a "url" key; the intent goes to whatever app handles ACTION_VIEW for that URI, and
     * with no handler startActivity throws ActivityNotFoundException.
     */
    private void goUrl(JSONObject info) throws JSONException {
        String url = info.getString("url");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // started from the application context, so a new task is needed
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Each call inflates a new gift view over the whole root, then brings the WebView to the front
     * so the page draws above the animation.
     */
    private void playSVGA(final JSONObject info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                gift_svga_view = (GiftSvga) layoutInflater.inflate(_R("layout", "layout_control_giftsvga"), null);
                gift_svga_view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rootView.addView(gift_svga_view);
                gift_svga_view.setVisibility(View.VISIBLE);
                webView.bringToFront();
                try {
                    // The view gets the latest callback context and the root so it can report
                    // playback events and work with the container.
                    gift_svga_view.setCallBack(cordova.getActivity(), mCallbackContext, rootView, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finishes and removes the view held in the field, then clears the field so a later stop does
     * nothing.
     */
    private void stopSVGA() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gift_svga_view != null) {
                    gift_svga_view.finish();
                    rootView.removeView(gift_svga_view);
                    gift_svga_view = null;
                }
            }
        });
    }


    /**
     * Reads the whole stream of any URL that java.net.URL can open into memory, then decodes it.
     * It returns null when an IOException occurs or the bytes are not a decodable image. Network
     * URLs must not be opened on the main thread, where Android throws
     * NetworkOnMainThreadException.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1204);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1204);
            // android.os.FileUtils.copy is used here, which needs API level 29 or higher.
            FileUtils.copy(in, out);
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * All six keys are required and are read before anything is shown, so a missing key throws
     * before the dialog is built.
     */
    private void showAlert(JSONObject alertinfo) throws JSONException {
        Log.i("showAlert","showAlert");
        final String confirmText = alertinfo.getString("ok");
        final String cancelText = alertinfo.getString("cancel");
        final String title = alertinfo.getString("title");
        final String message = alertinfo.getString("message");
        final int duration = alertinfo.getInt("duration");
        final String avatar = alertinfo.getString("avatar");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // duration goes only to the cancel button and the confirm button gets 0; each
                // click reports its button text plus "ok" or "cancel" to the latest caller, and
                // every path dismisses the dialog.
                final PrettyDialog pDialog = new PrettyDialog(activity);
                pDialog
                        .setTitle(title)
                        .setMessage(message)
                        .setImage(avatar)
                        .addButton(
                                confirmText,                     // button text
                                0,
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_green,
                                new PrettyDialogCallback() {        // button OnClick listener
                                    @Override
                                    public void onClick() {
                                        UIUtils.sendEventRes(mCallbackContext, confirmText, "ok", true, true);

                                        pDialog.dismiss();
                                    }

                                    @Override
                                    public void onFinish() {
                                        pDialog.dismiss();
                                    }
                                }
                        ).addButton(
                        cancelText,
                        duration,
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                UIUtils.sendEventRes(mCallbackContext, cancelText, "cancel", true, true);
                                pDialog.dismiss();
                            }

                            @Override
                            public void onFinish() {
                                pDialog.dismiss();
                            }
                        }
                ).show();
            }
        });


    }

    /**
     * Builds a bitmap of the whole root view and hands it to the video view; it does nothing when
     * no video view exists and returns true in every case.
     */
    public boolean shotScreen(Activity activity) {
        View view = rootView;
        // The old cache is destroyed first so buildDrawingCache renders the current screen instead
        // of returning the previous capture.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (view_video != null) {

            view_video.shotScreen(bitmap);
        }

        return true;
    }

    /**
     * Tears down the video view and drops the input bar. In initSDK, closeInputBar is posted just
     * before this, and UI-thread runnables run in order, so the bar has already been removed from
     * the root and set to null by the time this runs.
     */
    private void initAll() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view_video != null) {
                    view_video.finish();
                    rootView.removeView(view_video);
                    view_video = null;
                }
                if (inputBar != null) {
                    inputBar.finish();
                    inputBar = null;
                }
            }
        });
    }


    /**
     * Resets plugin state, sets up FaceUnity and the video filter, then starts asynchronous SDK
     * init; the init result is only logged. A missing "env" key throws JSONException before any
     * reset happens.
     */
    private boolean initSDK(JSONObject jsonObject) throws JSONException {
        Long appid = ZegoUtil.getAppID();
        byte[] signs = ZegoUtil.getAppSign();
        Boolean istestdev = jsonObject.getBoolean("env");
        mStreamId = "";
        closeBeautyView();
        closeInputBar();
        initAll();
        // A FaceUnity init failure is only logged, and setup goes on to build the renderer and
        // filter factory anyway.
        try {
            ZGFilterHelper.sharedInstance().initFaceUnity(cordova.getContext());
            AppLogger.getInstance().i(cordova.getClass(), "初始化FaceUnity SDK成功");
        } catch (Exception e) {
            AppLogger.getInstance().i(cordova.getClass(), "初始化FaceUnity SDK失败");
        }
        FURenderer mFURenderer = ZGFilterHelper.sharedInstance().setFURenderer(cordova.getContext());
        VideoFilterFactoryDemo filterFactory = new VideoFilterFactoryDemo(VideoFilterFactoryDemo.FilterType.FilterType_Mem, mFURenderer);
        // The external filter factory is registered before initSDK is called, so the SDK starts
        // with it in place.
        ZegoExternalVideoFilter.setVideoFilterFactory(filterFactory, 0);
        ZGFilterHelper.sharedInstance().getZegoLiveRoom();
        // The flag is inverted: env true sets the test environment off, and env false sets it on.
        ZegoLiveRoom.setTestEnv(!istestdev);
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().initSDK(appid, signs, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                ZGFilterHelper.sharedInstance().getZegoLiveRoom();
                // Hardware encoding is requested inside the completion callback, so it applies
                // only after init has reported, whatever the error code.
                ZegoLiveRoom.requireHardwareEncoder(true);
                if (errorCode == 0) {
                    AppLogger.getInstance().i(cordova.getClass(), "初始化ZEGO SDK成功");
                } else {
                    AppLogger.getInstance().i(cordova.getClass(), "初始化ZEGO SDK失败 errorCode : %d", errorCode);
                }
            }
        });

        return true;
    }


    /**
     * Finishes and removes the bar on the UI thread; when already on that thread, runOnUiThread
     * runs it immediately.
     */
    private void closeInputBar() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (inputBar != null) {
                    inputBar.finish();
                    rootView.removeView(inputBar);
                    inputBar = null;
                }
            }
        });

    }


    private CylaRo_2 getCylaRo() {
        if (cylaRo == null) {
            cylaRo = new CylaRo_2();
        }
        return cylaRo;
    }

    /**
     * Releases the video, input-bar and preview views when the plugin is destroyed; the beauty
     * panel and gift view are not touched here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (view_video != null) {
            view_video.finish();
            rootView.removeView(view_video);
            view_video = null;
        }
        if (null != inputBar) {
            inputBar.finish();
            rootView.removeView(inputBar);
            inputBar = null;
        }
        if (preview_view != null) {
            preview_view.finish();
            rootView.removeView(preview_view);
            preview_view = null;
        }

    }

    /**
     * Looks up a resource id by name and type in the application package; getIdentifier returns 0
     * when no such resource exists.
     */
    private int _R(String defType, String name) {
        return this.activity.getApplication().getResources().getIdentifier(name, defType, this.activity.getApplication().getPackageName());
    }

    /**
     * Cancelling an already cancelled Timer has no effect, so this can be called repeatedly; the
     * field keeps the cancelled timer until setTimer replaces it.
     */
    private void clearTimer() {
// 关闭计时器
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * The Handler binds to the looper of the thread that builds it; setTimer is called from a
     * UI-thread runnable in initVideoView, so messages are handled on the main thread. The
     * TimerTask runs on the timer's own thread and only posts message 1. For example, 30 seconds
     * gives a first snapshot after 30000 ms and then one every 30000 ms.
     */
    private void setTimer(int screenShotTime) {

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        CylaRo_2.this.actorShotScreen();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // Timer.schedule throws IllegalArgumentException for a negative delay or a period of zero
        // or less, so screenShotTime must be positive.
        timer.schedule(timerTask, screenShotTime * 1000, screenShotTime * 1000);
    }

    /**
     * Runs on the UI thread and only when a video view exists. It asks the engine for a preview
     * snapshot; the boolean logged below is whether the request was accepted, and the image itself
     * arrives later in the callback.
     */
    public void actorShotScreen() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = rootView;
                view.setDrawingCacheEnabled(true);
                view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                view.buildDrawingCache();
                view.getDrawingCache();
                if (view_video != null) {
                    boolean isSuccess = ZGFilterHelper.sharedInstance().getZegoLiveRoom().takePreviewSnapshot(new IZegoSnapshotCompletionCallback() {
                        @Override
                        public void onZegoSnapshotCompletion(Bitmap bitmap) {
                            // A saved file is reported as a "screenshot" event; if saving fails,
                            // the URI is null and nothing is sent.
                            Uri uri = saveActorTempImg(bitmap);
                            if (uri != null) {
                                JSONObject res = new JSONObject();
                                try {
                                    res.put("event", "screenshot");
                                    res.put("msg", uri);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UIUtils.sendEvent(mCallbackContext, res, true, true);

                            }
                        }
                    });
                    Log.e(TAG, "自动保存截图 isSuccess:" + isSuccess);

                }
            }
        });
    }

    /**
     * Writes the bitmap as a PNG named by the current time in milliseconds into the cache
     * directory and returns its file URI, or null on any exception. mkdir creates only the last
     * directory level, and PNG ignores the quality value of 80 because it is lossless.
     */
    private Uri saveActorTempImg(Bitmap bitmap) {
        File appDir = new File(util.FileUtils.getCacheDir());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every listed key is read up front, so a room info missing any of them throws before the view
     * is created, even though only the whole userInfo is passed to the view.
     */
    private void initVideoView(JSONObject userInfo) throws JSONException {

        String userID = userInfo.getString("userID");
        String roomID = userInfo.getString("roomID");//房间ID
        String userName = userInfo.getString("userName");
        String liveRoomStreamID = userInfo.getString("liveRoomStreamID");//房间streamID
        String linkStreamID = userInfo.getString("linkStreamID");//用户要连麦的streamID
        int screenshot_time = userInfo.getInt("screenshot_time");
        Boolean is_actor = userInfo.getBoolean("is_actor");//用于判断进来用户是主播还是观众
        int pkviewtop = userInfo.getInt("pkview_top");//pk框与上边界距离
        int pkviewheight = userInfo.getInt("pkview_height");
        String pkStreamID = userInfo.getString("pkStreamID");
        JSONArray streamids = userInfo.getJSONArray("connectStreamIDList");
        mStreamId = liveRoomStreamID;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The video view is created only once; a repeated join reuses it and just calls
                // oncreated again. The WebView is made transparent and brought to the front so the
                // page shows over the video.
                if (view_video == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(activity);
                    view_video = (FUBeautyVideo) layoutInflater.inflate(_R("layout", "layout_video_chat"), null);
                    view_video.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    rootView.addView(view_video);
                    view_video.setVisibility(View.VISIBLE);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.bringToFront();
                }
                try {
                    view_video.oncreated(CylaRo_2.this.cordova.getActivity(), mCallbackContext, userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only broadcasters get periodic snapshots; clearing first stops any earlier timer
                // before a new one is started.
                if (is_actor) {
                    clearTimer();
                    setTimer(screenshot_time);
                }
            }
        });
    }
    /**
     * Creates the publish preview only if none exists, layers it under a transparent WebView, then
     * calls oncreated on every call with the latest callback.
     */
    private void startPreview() throws JSONException {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == preview_view) {
                    LayoutInflater layoutInflater = LayoutInflater.from(activity);
                    preview_view = (PublishVideo) layoutInflater.inflate(_R("layout", "layout_video_preview"), null);
                    preview_view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    rootView.addView(preview_view);
                    preview_view.setVisibility(View.VISIBLE);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.bringToFront();
                }
                preview_view.oncreated(CylaRo_2.this.cordova.getActivity(), mCallbackContext);
            }
        });
    }

    /**
     * Looks up the system navigation-bar height in pixels; if the dimen is missing, the id is 0
     * and getDimensionPixelSize throws Resources.NotFoundException.
     */
    private int getNavigationBarHeight() {
        Resources resources = cordova.getActivity().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);
        return height;
    }
    /**
     * Replaces any existing input bar with a fresh one anchored to the bottom of the root. Its
     * events go to the joinRoom context, which is null if joinRoom was never called.
     */
    private void openLiveInputBar(final  JSONArray placeholder, final String text , final Boolean show_global)
    {

        // Gives the filter helper the latest callback context before the bar is built.
        ZGFilterHelper.sharedInstance().setCallbackContext(mCallbackContext);

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                    // Already on the UI thread, so an earlier bar is removed at once; then a new
                    // one is inflated.
                    closeInputBar();
                    LayoutInflater layoutInflater = LayoutInflater.from(activity);
                    inputBar = (LiveInputBar) layoutInflater.inflate(_R("layout", "layout_live_inputbar"), null);

                // segmentde is hidden when the last isHidden value given was true and shown
                // otherwise.
                if (isHidden) {
                    inputBar.findViewById(R.id.segmentde).setVisibility(View.GONE);
                } else {
                    inputBar.findViewById(R.id.segmentde).setVisibility(View.VISIBLE);
                }
                    inputBar.setVisibility(View.VISIBLE);
                    rootView.addView(inputBar);
                    inputBar.setChatsList(chatlist, placeholder,rootView);
                    // The bar was inflated without a parent, so addView gave it the root
                    // FrameLayout's default params; that is why this cast holds and why gravity
                    // can be set only after adding.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputBar.getLayoutParams();
                    params.gravity =  Gravity.BOTTOM;
                    inputBar.setLayoutParams(params);
                    inputBar.setBackgroundColor(Color.TRANSPARENT);
                    inputBar.setCallBack(mRoomCallbackContext, webView, activity, placeholder, text);
                    inputBar.bringToFront();

            }
        });

    }


    /**
     * Server-side QQ login with scope "all"; the result returns through onActivityResult to
     * loginListener.
     */
    private void onClickLogin() {
        mTencent.loginServerSide(this.cordova.getActivity(), "all", loginListener);
    }

    /**
     * Routes the QQ SDK's result codes to the listener for the flow that started them: the first
     * two to login, the next to QQ share and the last to Qzone share. It depends on the
     * setActivityResultCallback calls made in execute.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The token and openid are stored only when all three values are non-empty; a missing key or
     * any other exception is swallowed and leaves them unset.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * On success, stores the token on the shared SDK instance and then forwards the full login
     * response to the latest caller.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            Log.d("QQLogin:", "登录成功,response:" + values.toString());
            initOpenidAndToken(values);
            UIUtils.sendEvent(mCallbackContext, values, true, true);
        }
    };

    /**
     * Base login listener: onComplete rejects a null response or an empty JSON object with a
     * failure toast and passes anything else to doComplete, which subclasses override.
     */
    private class BaseUiListener extends DefaultUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                ToastUtil.showToast(cordova.getActivity(), "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastUtil.showToast(cordova.getActivity(), "登录失败");
                return;
            }
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Errors finish the latest caller's callback with the SDK's error message.
            mCallbackContext.error(e.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast(cordova.getActivity(), "用户取消");
        }
    }

    /**
     * The panel is created once, pinned to the bottom with a bottom margin equal to the
     * navigation-bar height, so it sits just above that bar; for example, a height of 126 px gives
     * a 126 px margin. Reopening reuses the panel and calls oncreated again.
     */
    private void openBeautyView() throws JSONException {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == beautyView) {
                    LayoutInflater layoutInflater = LayoutInflater.from(activity);
                    beautyView = (BeautyView) layoutInflater.inflate(_R("layout", "layout_beauty_view"), null);
                    rootView.addView(beautyView);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) beautyView.getLayoutParams();
                    int naviHeight = UIUtils.getNavBarHeight(cordova.getContext(), activity);

                    params.gravity =  Gravity.BOTTOM;
                    params.setMargins(0, 0, 0, naviHeight);
                    beautyView.setLayoutParams(params);
                    beautyView.setBackgroundColor(Color.TRANSPARENT);
                }
                beautyView.setVisibility(View.VISIBLE);
                beautyView.bringToFront();
                beautyView.oncreated(CylaRo_2.this.cordova.getActivity(), mCallbackContext);

            }
        });
    }

    /**
     * Removes the panel and drops the reference, so the next openBeauty inflates a new one; does
     * nothing if no panel exists.
     */
    private void closeBeautyView() throws JSONException {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (beautyView != null) {
                    rootView.removeView(beautyView);
                    beautyView = null;
                }
            }
        });
    }


}
