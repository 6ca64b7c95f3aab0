/*
 * Hosts a face-beautification control panel and relays render callbacks between a camera renderer
 * and an FURenderer taken from the ZGFilterHelper singleton. The two-argument constructor inflates
 * the layout, inflates the bottom stub into a BeautyControlView and attaches that panel to the
 * shared renderer, so panel changes act on the same instance the camera pipeline draws with.
 * oncreated must run before sendEvent, because events go out through the CallbackContext it
 * stores. Surface callbacks pass GL setup and per-frame drawing to the renderer, and touches that
 * the view does not otherwise consume hide the panel.
 */
package CylaRo;

import CylaRo.renderer.BaseCameraRenderer;
import CylaRo.renderer.OnRendererStatusListener;
import CylaRo.ui.control.BeautyControlView;
import CylaRo.utils.CameraUtils;
import CylaRo.utils.PermissionUtil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ViewUtils;
import com.faceunity.FURenderer;
import com.talmelio.miyoulive.R;

import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

import util.UIUtils;

public class BeautyView extends FrameLayout implements FURenderer.OnTrackingStatusChangedListener, OnRendererStatusListener, FURenderer.OnFUDebugListener{

    /**faceunity**/
    private static final String TAG = "BeautyView";
    /**
     * Volatile because onDrawFrame reads it on the GL thread; true sends each frame to the
     * renderer as both NV21 bytes and a texture id, false as bytes only.
     */
    protected volatile boolean mIsDualInput = true;
    protected BaseCameraRenderer mCameraRenderer;
    protected FURenderer mFURenderer;
    protected GLSurfaceView mGLSurfaceView;
    protected int mFrontCameraOrientation;
    /**
     * Starts true, so the first switchCamera call selects the rear camera.
     */
    protected boolean frontCam = true;

    private Activity mActivity;
    private CallbackContext mCallbackContext;

    private Context mContext;
    private BeautyControlView mBeautyControlView;
    private View view;
    private ViewStub mBottomViewStub;
    private View playView;

    public BeautyView(Context context) {
        super(context);

    }

    /**
     * Layout inflation, the permission check and the renderer wiring all happen here, when the
     * view is built from XML with attributes.
     */
    public BeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG, "execute: ---------------- PlayVideo  2 ----- ");
        mContext = context;
        view = inflate(mContext, R.layout.activity_fu_beauty, this);
        mBottomViewStub = view.findViewById(R.id.beauty_bottom_stub);
        // Giving the inflated panel the stub's own id keeps that id findable after the stub
        // replaces itself in the hierarchy.
        mBottomViewStub.setInflatedId(R.id.beauty_bottom_stub);
        mBottomViewStub.setLayoutResource(R.layout.layout_fu_beauty);
        mBeautyControlView = (BeautyControlView)mBottomViewStub.inflate();

        PermissionUtil.checkPermission(mContext);

        mFrontCameraOrientation = CameraUtils.getFrontCameraOrientation();
        // Using the singleton's renderer means the panel and the camera pipeline share one
        // instance and its settings.
        mFURenderer = ZGFilterHelper.sharedInstance().getFURenderer();
        mBeautyControlView.setOnFUControlListener(mFURenderer);

        Log.e(TAG, "onSurfaceCreated");

    }
    public BeautyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * a.初始化
     * @param activity
     * @param callbackContext
     */
    public void oncreated(Activity activity, CallbackContext callbackContext) {
        mActivity = activity;
        mCallbackContext = callbackContext;
    }

    /**
     * Resolves the platform dimen by name and returns it in pixels; if no such resource exists,
     * getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    private static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * a.打开美颜
     */
    public void openBeauty() {
        // Once the stub has been inflated, ViewStub.setVisibility applies to the inflated panel
        // rather than the removed stub.
        mBottomViewStub.setVisibility(VISIBLE);
    }
    /**
     * a.关闭美颜
     */
    public void closeBeauty() {
        mBottomViewStub.setVisibility(GONE);
    }

    /**
     * b.触摸时隐藏美颜面板
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the base handling consumes the event the panel stays; otherwise the panel is hidden
        // and the event is still reported as consumed.
        if (super.onTouchEvent(event)) {
            return true;
        }
        closeBeauty();
        return true;
    }

    protected void onResume() {
        // Null check covers the constructors that never inflate the panel.
        if (mBeautyControlView != null) {
            mBeautyControlView.onResume();
        }
    }

    /**
     * c.切换摄像头
     */
    public void switchCamera() {
        // Flip the local flag first so the value pushed to the live room is the new facing.
        frontCam = !frontCam;
        ZGFilterHelper.sharedInstance().getZegoLiveRoom().setFrontCam(frontCam);
    }

    /**
     * d.cordova回调
     * @param event
     * @param msg
     * @param alive
     * @param status true 时回调 success，否则回调 error
     */
    public void sendEvent(String event, String msg, boolean alive, boolean status)
    {
        JSONObject res = new JSONObject();
        // A failed put is only printed, and the event is still sent with whichever keys were set.
        try {
            res.put("event", event);
            res.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Needs oncreated to have stored the callback context first.
        UIUtils.sendEvent(mCallbackContext, res, alive, status);
    }

    /**
     * e.人脸检测
     * @return
     */
    protected int getLandmarksType() {
        // showLandmarks compares this with 128 to size its buffers; with the default 32 each face
        // gets a 150-float buffer, and a subclass returning 128 gets 478 floats per face.
        return 32;
    }
    private int mTrackedFaceCount;
    private float[][] mLandmarksDataArray;
    /**
     * Buffers are reallocated only when the tracked face count changes, e.g. two faces give a
     * [2][150] array reused every frame. When the count falls to zero the old buffers are zeroed
     * and pushed once, and recording zero skips that work on later empty frames.
     */
    private void showLandmarks() {
        if (!BaseCameraRenderer.ENABLE_DRAW_LANDMARKS) {
            return;
        }
        int trackedFaceCount = mFURenderer.getTrackedFaceCount();
        if (trackedFaceCount > 0) {
            if (mTrackedFaceCount != trackedFaceCount) {
                if (128 == getLandmarksType()) {
                    mLandmarksDataArray = new float[trackedFaceCount][478];
                } else {
                    mLandmarksDataArray = new float[trackedFaceCount][150];
                }
                mTrackedFaceCount = trackedFaceCount;
            }
            for (int i = 0; i < trackedFaceCount; i++) {
                mFURenderer.getLandmarksData(i, mLandmarksDataArray[i]);
            }
            mCameraRenderer.setLandmarksDataArray(mLandmarksDataArray);
        } else {
            if (mTrackedFaceCount != trackedFaceCount && mLandmarksDataArray != null) {
                for (float[] landmarksData : mLandmarksDataArray) {
                    Arrays.fill(landmarksData, 0);
                }
                mCameraRenderer.setLandmarksDataArray(mLandmarksDataArray);
            }
            mTrackedFaceCount = trackedFaceCount;
        }
    }
    @Override
    public void onTrackStatusChanged(int type, int status) {
        // Posts to the UI thread; a positive status does nothing, otherwise one of two messages is
        // logged for the two recognised type codes, and an empty string for any other type.
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status > 0) {

                } else {
                    String string = "";
                    if (type == 1024) {
                        string = "未检测到人脸";
                    } else if (type == 16384) {
                        string = "检测到人脸";
                    }
                    Log.e(TAG, "" +string);
                }
            }
        });
    }

    @Override
    public void onSurfaceCreated() {
        // GL resources must be created here on the GL thread before any onDrawFrame call;
        // beautification is turned on straight after.
        mFURenderer.onSurfaceCreated();
        mFURenderer.setBeautificationOn(true);

        Log.e(TAG, "onSurfaceCreated");
    }

    @Override
    public void onSurfaceChanged(int viewWidth, int viewHeight) {
        Log.e(TAG, "onSurfaceChanged");
    }

    @Override
    public int onDrawFrame(byte[] cameraNv21Byte, int cameraTexId, int cameraWidth, int cameraHeight, float[] mvpMatrix, float[] texMatrix, long timeStamp) {
        int fuTex;
        // The texture id the renderer returns is what the camera renderer displays for this frame.
        if (mIsDualInput) {
            fuTex = mFURenderer.onDrawFrame(cameraNv21Byte, cameraTexId, cameraWidth, cameraHeight);
        } else {
            fuTex = mFURenderer.onDrawFrame(cameraNv21Byte, cameraWidth, cameraHeight);
        }

        Log.e(TAG, "onDrawFrame");
        return fuTex;
    }

    @Override
    public void onSurfaceDestroy() {
        // Only logs; the renderer is not told about surface destruction.
        Log.e(TAG, "onSurfaceDestroy");
    }

    /**
     * 对应相机启动状态，这里没有用
     *
     * @param cameraFacing      前置或后置，见{@link Camera.CameraInfo#facing }
     * @param cameraOrientation 相机方向，见{@link Camera.CameraInfo#orientation}
     */
    @Override
    public void onCameraChanged(int cameraFacing, int cameraOrientation) {
        // Only logs; frontCam is changed solely by switchCamera.
        Log.e(TAG, "onCameraChanged");
    }

    /**
     * fps 变化回调，这里只打日志
     *
     * @param fps        当前fps
     * @param renderTime 当前处理每帧所需时间（ms)
     */
    @Override
    public void onFpsChange(double fps, double renderTime) {
        // Logging only, with no use of the fps or render-time values.
        Log.e(TAG, "onFpsChange");
    }

}
