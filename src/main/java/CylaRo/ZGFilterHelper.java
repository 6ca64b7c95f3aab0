/*
 * Holds one process-wide helper that owns the ZegoLiveRoom and the FaceUnity renderer, and decodes
 * side data received on media streams. PublishVideo and other callers reach the room through
 * sharedInstance().getZegoLiveRoom(). Received side data enters through onRecvMediaSideInfo once
 * activateMediaSideInfoForPublishChannel has registered the helper. It is split by a four-byte
 * type header and passed to the RecvMediaSideInfoCallback if one is set. Events go to Cordova
 * through the CallbackContext stored by setCallbackContext, so that must be set before sendEvent.
 */
package CylaRo;

import CylaRo.utils.CameraUtils;
import CylaRo.utils.LogUtils;
import CylaRo.utils.ThreadHelper;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.ViewUtils;
import com.faceunity.FURenderer;
import com.faceunity.utils.FileUtils;
import com.zego.common.util.AppLogger;
import com.zego.zegoavkit2.mediaside.IZegoMediaSideCallback;
import com.zego.zegoavkit2.mediaside.ZegoMediaSideInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

import util.UIUtils;

public class ZGFilterHelper implements FURenderer.OnTrackingStatusChangedListener, IZegoMediaSideCallback {
    private static ZGFilterHelper zgFilterHelper = null;
    private CallbackContext mCallbackContext;
    private ZegoLiveRoom zegoLiveRoom = null;
    private ZegoMediaSideInfo zegoMediaSideInfo = new ZegoMediaSideInfo();
    private FURenderer mFURenderer = null;


    private RecvMediaSideInfoCallback mediaSideInfoCallback = null;

    private ArrayList<String> mSendMsgArr = new ArrayList<>();
    /**
     * Collects each decoded side-data string in arrival order.
     */
    private ArrayList<String> mRecvMsgArr = new ArrayList<>();

    /**
     * Creates the instance on first call, inside a lock on the class, so that concurrent first
     * calls agree on one instance.
     */
    public static ZGFilterHelper sharedInstance() {
        synchronized (ZGFilterHelper.class) {
            if (zgFilterHelper == null) {
                zgFilterHelper = new ZGFilterHelper();
            }
        }
        return zgFilterHelper;
    }

    /**
     * Registers this helper as the side-data callback. Without this call, onRecvMediaSideInfo is
     * never reached through this object.
     */
    public void activateMediaSideInfoForPublishChannel(boolean onlyAudioPublish, int channelIndex)//开启辅流信息的方法
    {

        //设置辅流信息回调函数
        zegoMediaSideInfo.setMediaSideFlags(true, onlyAudioPublish, channelIndex);
        zegoMediaSideInfo.setZegoMediaSideCallback(this);
    }

    public void setRecvMediaSideInfoCallback(RecvMediaSideInfoCallback callback) {
        mediaSideInfoCallback = callback;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        mCallbackContext = callbackContext;
    }

    public CallbackContext getCallbackContext() {
        return mCallbackContext;
    }

    /**
     * Creates the room lazily on first use. After releaseZegoLiveRoom, the next call builds a
     * fresh room, so callers should fetch it again rather than keep an old reference.
     */
    public ZegoLiveRoom getZegoLiveRoom() {
        if (zegoLiveRoom == null) {
            zegoLiveRoom = new ZegoLiveRoom();
        }
        return zegoLiveRoom;
    }

    /**
     * Each call builds a new renderer and replaces the stored one. The new renderer reads the
     * front camera's orientation at build time, tracks up to four faces and reports tracking
     * changes to this helper.
     */
    public FURenderer setFURenderer(Context mContext) {
        int mFrontCameraRotation = CameraUtils.getFrontCameraOrientation();
        mFURenderer = new FURenderer
                .Builder(mContext)
                .setExternalInputType(0)
                .maxFaces(4)
                .createEGLContext(true)
                .inputImageOrientation(mFrontCameraRotation)
                .inputTextureType(1)
                .setOnTrackingStatusChangedListener(this)
                .build();
        return mFURenderer;
    }

    public FURenderer getFURenderer() {
        return mFURenderer;
    }

    /**
     * Uninitialises the SDK and clears the field. A second call does nothing because of the null
     * check.
     */
    public void releaseZegoLiveRoom(){
        if(zegoLiveRoom!=null){
            zegoLiveRoom.unInitSDK();
            zegoLiveRoom = null;
        }
    }
    public void sendEvent(JSONObject res,boolean alive, boolean status){

        UIUtils.sendEvent(mCallbackContext, res, alive, status);
    }

    /**
     * The template copy runs on a background thread, so it may still be running when this method
     * returns. Any exception from initialisation or logging setup is caught and only logged, so
     * callers get no failure signal.
     */
    public void initFaceUnity(Context context) {
        try {
            FURenderer.initFURenderer(context);
            ThreadHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.copyAssetsChangeFaceTemplate(context);
                }
            });


            LogUtils.config(context);
            LogUtils.i("************* device info *************\n" + LogUtils.retrieveDeviceInfo(context));

        } catch (Exception e) {
            AppLogger.getInstance().e(ZGFilterHelper.class, "faceunity\u7684\u521d\u59cb\u5316\u5931\u8d25\u4e86");
        }
    }
    @Override
    public void onTrackStatusChanged(int type, int status) {
        // The status check runs on the UI thread. Only statuses of zero or below are logged, with
        // a message picked by type. Any other type logs an empty message.
        ViewUtils.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if (status <= 0) {
                    String msg = "";
                    if (type == 1024) {
                        msg = "\u672a\u68c0\u6d4b\u5230\u4eba\u8138";
                    } else if (type == 16384) {
                        msg = "\u68c0\u6d4b\u5230\u4eba\u8138";
                    }
                    Log.e("ZGFilterHelper", "" + msg);
                }
            }
        });
    }




    // Reads a big-endian int from the first four bytes
    public int getIntFrom(ByteBuffer inputBuf, int inputLength)
    {
        int intValue = -1;
        // Returns -1 when either the reported length or the buffer limit is below four. A header
        // of bytes FF FF FF FF also decodes to -1, so both cases look the same to the caller.
        if (inputLength < 4 || inputBuf.limit() < 4) {

            return intValue;
        }
        // Reads use absolute indexes, so the buffer position is neither used nor moved. For
        // example, bytes 00 00 03 E9 give 3 << 8 | 233 = 1001.
        intValue = (inputBuf.get(0) & 0xff) << 24 |
                (inputBuf.get(1) & 0xff) << 16 |
                (inputBuf.get(2) & 0xff) << 8 |
                (inputBuf.get(3) & 0xff);

        return intValue;
    }

    /**
     * Is the inverse of getIntFrom. For example, 1001 becomes {0, 0, 3, (byte) 0xE9}, which is {0,
     * 0, 3, -23} as signed bytes.
     */
    public static byte[] intToBytesBig(int i) {
        byte[] src = new byte[4];
        src[0] =  (byte) ((i>>24) & 0xFF);
        src[1] =  (byte) ((i>>16) & 0xFF);
        src[2] =  (byte) ((i>>8) & 0xFF);
        src[3] =  (byte) (i & 0xFF);

        return src;
    }

    public String getStringFrom(ByteBuffer inputBuf, int inputLength)
    {
        String stringValue = "";
        if (inputLength < 4)           {

            return stringValue;
        }
        // The smaller of the reported length and the buffer limit bounds the copy. For example, a
        // length of 9 with a limit of 20 copies bytes 4 to 8, which is five bytes after the
        // header.
        int length = Math.min(inputLength, inputBuf.limit());
        if (length < 4) {

            return stringValue;
        }
        byte[] tmpBuff = new byte[length - 4];
        for(int i = 0; i < length - 4 ;i++)
        {
            tmpBuff[i] = inputBuf.get(i+4);
        }

        // Decodes with the platform default charset.
        stringValue = new String(tmpBuff);
        return  stringValue;
    }

    @Override
    public void onRecvMediaSideInfo(String streamID, ByteBuffer inputBuff, int inputBuffLength) {

        // The first four bytes pick the branch. Type 1001 goes to onRecvMediaSideInfo and type
        // 1002 goes to onRecvMixStreamUserData, both with the four-byte header removed. Any other
        // value, including -1 for a short buffer, falls to the last branch.
        int mediaType = getIntFrom(inputBuff,inputBuffLength);

        // 1001: media side info
        if (1001 == mediaType){

            String mediaSideExtralInfo =  getStringFrom(inputBuff,inputBuffLength);

            if (this.mediaSideInfoCallback != null) {

                this.mediaSideInfoCallback.onRecvMediaSideInfo(streamID, mediaSideExtralInfo);
            }

            mRecvMsgArr.add(mediaSideExtralInfo);

        }

        // 1002: mix stream user data
        else if (1002 == mediaType){

            String mediaSideExtralInfo =  getStringFrom(inputBuff,inputBuffLength);

            if (this.mediaSideInfoCallback != null) {

                this.mediaSideInfoCallback.onRecvMixStreamUserData(streamID, mediaSideExtralInfo);
            }

            mRecvMsgArr.add(mediaSideExtralInfo);

        }

        // other data: skip the 5-byte header
        else{
            // A buffer shorter than five bytes is dropped without a callback and without being
            // recorded.
            if (inputBuffLength < 5 || inputBuff.limit() < 5) {
                return;
            }
            // The payload starts at index 5. For example, a length of 12 with a larger limit gives
            // seven bytes, taken from indexes 5 to 11.
            int length = Math.min(inputBuffLength, inputBuff.limit());
            byte[] info = new byte[length - 5];

            for(int i = 0; i < length - 5 ;i++)
            {

                info[i] = inputBuff.get(i + 5);
            }

            String mediaSideInfo = new String(info);
            if (this.mediaSideInfoCallback != null) {

                this.mediaSideInfoCallback.onRecvMediaSideInfo(streamID, mediaSideInfo);
            }

            mRecvMsgArr.add(mediaSideInfo);
        }
    }

    /**
     * Implementations receive decoded strings on whatever thread delivers the side data, because
     * onRecvMediaSideInfo calls them directly.
     */
    public interface RecvMediaSideInfoCallback {
        void onRecvMediaSideInfo(String streamID, String info);

        void onRecvMixStreamUserData(String streamID, String info);
    }


}
