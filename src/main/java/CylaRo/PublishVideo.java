/*
 * Shows a camera preview through the shared ZegoLiveRoom from ZGFilterHelper and reports publish
 * results as short toasts. The attribute constructor inflates the layout and finds the preview
 * view. oncreated then stores the activity and Cordova callback, registers the publisher callback
 * and starts the preview, so it must run after construction. switchCamera flips the camera side
 * while the preview runs, and finish stops the preview on the same shared room.
 */
package CylaRo;

import CylaRo.ui.control.BeautyControlView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.faceunity.FURenderer;
import com.talmelio.miyoulive.R;
import com.zego.common.entity.SDKConfigInfo;
import com.zego.common.entity.StreamQuality;
import com.zego.common.util.AppLogger;
import com.zego.common.util.ZegoUtil;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

import util.UIUtils;

public class PublishVideo extends FrameLayout implements FURenderer.OnTrackingStatusChangedListener {
    private final static String TAG = "PreviewVideo";


    private Activity mActivity;
    private View view;

    private BeautyControlView mBeautyControlView;
    private ViewStub mBottomViewStub;
    private WebView webView;
    private StreamQuality streamQuality = new StreamQuality();
    private SDKConfigInfo sdkConfigInfo = new SDKConfigInfo();

    private String mStreamID;
    private String mRoomID = "";
    private String muserID = "";
    private String muserName = "";

    private View playView;

    private String anchorStreamID = ZegoUtil.getPublishStreamID();
    private CallbackContext mCallbackContext;
    private Context mContext;

    /**
     * Holds the camera side last requested through switchCamera. It starts true, so the first
     * switchCamera call asks the SDK for the back camera.
     */
    protected boolean frontCam = true;

    protected FURenderer mFURenderer;


    public PublishVideo(Context context) {
        super(context);
        mContext = context;
    }

    public PublishVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG, "execute: ---------------- PlayVideo  2 ----- " );
        mContext = context;
        // Passing this as root attaches the inflated layout to the view. playView found below is
        // the surface that startPreview hands to the SDK, and only this constructor sets it.
        view = inflate(mContext, R.layout.activity_fu_main_base, this);
        playView = view.findViewById(R.id.preview);
    }

    public PublishVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    /**
     * Looks the height up by resource name in the system package. If the name is missing,
     * getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException instead
     * of returning a height.
     */
    private static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Tracking events are ignored here, since the renderer built by ZGFilterHelper.setFURenderer
     * reports to that helper.
     */
    @Override
    public void onTrackStatusChanged(int type, int status) {

    }

    /**
     * The callback must be registered before startPreview so that publish state updates from the
     * shared room reach this view.
     */
    public void oncreated(Activity activity,final CallbackContext callbackContext) {
        mActivity = activity;
        mCallbackContext = callbackContext;
        initPublishSDKCallback();
        startPreview();
    }

    /**
     * status picks success or error on the Cordova callback, and alive keeps it for later events.
     * If putting a field fails, the object is still sent with whatever fields were set. This
     * requires oncreated to have run first.
     */
    public void sendEvent(String event,String msg,boolean alive,boolean status){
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
     * Only the preview stops here. The publisher callback set in initPublishSDKCallback stays
     * registered on the shared room.
     */
    public void finish() {
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().stopPreview();
    }

    public void startPreview() {
        //配置ZegoAVConfig
        ZegoAvConfig activeConfig = new ZegoAvConfig(3);
        // The preset chosen in the constructor is overridden to 15 frames per second before the
        // config is applied, so the capture runs at that rate whatever the preset's own rate is.
        activeConfig.setVideoFPS(15);
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setAVConfig(activeConfig);

        //设置预览分辨率模式和预览view
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setPreviewViewMode(1);

        // The view must be set before startPreview so the first frames have a target to draw into.
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setPreviewView(playView);

        //开启预览
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().startPreview();


    }
    public void switchCamera() {

                // The field is toggled first and its new value is sent, so the SDK is always told
                // the side the field now records.
                frontCam =!frontCam;
                ZGFilterHelper.sharedInstance().getZegoLiveRoom().setFrontCam(frontCam);
    }

    private void initPublishSDKCallback() {
        // The anonymous callback captures mContext, so toasts use the context given to the
        // constructor.
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int error, String streamID, HashMap<String, Object> hashMap) {
                // Error code 0 counts as success. Any other code is treated as a failure, and that
                // code is logged with the stream ID.
                if(error == 0){
                    //开始直播
                    AppLogger.getInstance().i(FUBeautyVideo.class, "推流成功, streamID : %s", streamID);
                    Toast.makeText(mContext, mContext.getString(com.zego.common.R.string.tx_publish_success), Toast.LENGTH_SHORT).show();
                }else{
                    AppLogger.getInstance().i(FUBeautyVideo.class, "推流失败, streamID : %s, errorCode : %d", streamID, error);
                    Toast.makeText(mContext, mContext.getString(com.zego.common.R.string.tx_publish_fail), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {

            }

            @Override
            public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {

            }

            @Override
            public void onCaptureVideoSizeChangedTo(int width, int height) {

            }

            @Override
            public void onCaptureVideoFirstFrame() {

            }

            @Override
            public void onCaptureAudioFirstFrame() {

            }
        });
    }
}
