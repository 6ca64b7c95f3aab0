/*
 * Plays a one-shot SVGA animation from a file in the app's files directory and reports its
 * progress as JSON events to a Cordova callback. setCallBack reads url and an optional timeout
 * from the info object, opens the file and starts decoding with the shared parser. parseSVGA puts
 * the decoded drawable on the inflated SVGAImageView, starts it and sends play_start. A background
 * thread waits timeout seconds and then, on the UI thread, decodes again if nothing has been
 * drawn. When the single loop ends, the SVGACallback removes this view from the given root group
 * and sends play_finished; finish stops playback early and sends the same event.
 */
package CylaRo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.ViewUtils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.log.SVGALogger;
import com.talmelio.miyoulive.R;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

import util.UIUtils;

public class GiftSvga extends FrameLayout{
    private Context mContext;
    private View view ;
    /**
     * Set only by the two-argument constructor. The other constructors leave it and mContext null,
     * so playback needs an instance inflated from a layout.
     */
    private SVGAImageView mSVGAImageView;
    private Activity activity;
    private int naviHeight ;
    private static final String TAG = "GiftSvga";
    /**
     * Stays null until a decode completes. The timeout check reads it to decide whether to decode
     * again.
     */
    private SVGADrawable drawable;
    /**
     * Set by setCallBack. finish sends its event here, so setCallBack must run before finish.
     */
    private CallbackContext mCallbackContext;
    public GiftSvga(Context context) {
        super(context);
    }

    public GiftSvga(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext  = context;
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so view refers to this GiftSvga.
        view = inflate(mContext, R.layout.layout_giftsvga, this);
        mSVGAImageView      = view.findViewById(R.id.mSVGAImageView);
    }

    public GiftSvga(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Stops playback when the image view exists and sends play_finished to the callback stored by
     * setCallBack. Unlike onFinished, it leaves the view attached to its parent.
     */
    public void finish(){
        if(mSVGAImageView != null)
            mSVGAImageView.stopAnimation();
        JSONObject res = new JSONObject();
        try {
            res.put("event", "play_finished");
            res.put("msg", "svgaPlayerDidFinishedAnimation");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UIUtils.sendEvent(mCallbackContext,res,true,true);
    }
     /**
      * Decoding runs asynchronously. Only onComplete acts, and it uses the callBack argument
      * rather than the stored field.
      */
     private void parseSVGA(final SVGAParser parser, BufferedInputStream is, String url, final CallbackContext callBack){
         parser.decodeFromInputStream(is, url, new SVGAParser.ParseCompletion() {
             @Override
             public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                 // Kept in the field so the timeout check sees a finished decode. The
                 // clear-after-stop and clear-after-detach flags free the frames once playback
                 // ends or the view leaves its window.
                 drawable = new SVGADrawable(svgaVideoEntity);
                 mSVGAImageView.setImageDrawable(drawable);
                 mSVGAImageView.setClearsAfterDetached(true);
                 mSVGAImageView.setClearsAfterStop(true);
                 mSVGAImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                 mSVGAImageView.startAnimation();
                 Log.e(TAG, "动画成功");
                 JSONObject res = new JSONObject();
                 try {
                     res.put("event", "play_start");
                     res.put("msg", "startAnimation");
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
                 UIUtils.sendEvent(callBack,res,true,true);

             }
             @Override
             public void onError() {

             }
         },true);
    }

    /**
     * JSON errors are logged and swallowed, so a missing url leaves url empty and a bad timeout
     * keeps 5 seconds. FileNotFoundException reaches the caller when the file cannot be opened,
     * before the timer or any decode starts.
     */
    public  void setCallBack( final Activity eactivity, final CallbackContext callBack, final ViewGroup rootGroup, JSONObject info) throws MalformedURLException, FileNotFoundException {
        String url      = "";
        int timeout     = 5;
        try {
            url      = info.getString("url");
            if(info.has("timeout")) {
                timeout = info.getInt("timeout");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCallbackContext    = callBack;
        activity            = eactivity;
        final SVGAParser parser        = SVGAParser.Companion.shareParser();
        SVGALogger.INSTANCE.setLogEnabled(true);
        // One loop, after which onFinished below runs.
        mSVGAImageView.setLoops(1);
        // url is appended as it is, so it is expected to start with a separator. For example,
        // "/a.svga" gives ".../files/a.svga".
        String fileUrl  = "/data/user/0/com.talmelio.miyoulive/files" + url;
        final BufferedInputStream is = new BufferedInputStream(new FileInputStream(fileUrl));
        // Copied into a final local so the anonymous thread can read it.
        final int finalTimeout = timeout;
        // Retry the decode if the animation has not started after the timeout
        new Thread(){
            public void run(){
                try {
                    // timeout is in seconds, so the default 5 sleeps 5000 ms. An interrupt ends
                    // the wait early, and the check still runs.
                    sleep(finalTimeout * 1000);
                } catch (InterruptedException e) {
                }
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because it touches the view. If nothing has been
                        // decoded by then, it reports retry and decodes the file again from a new
                        // stream, as the first attempt closed its own.
                        if(drawable == null && !mSVGAImageView.isAnimating()) {
                            mSVGAImageView.stopAnimation(true);
                            JSONObject res = new JSONObject();
                            try {
                                res.put("event", "retry");
                                res.put("msg", " 5秒后没有播放，重试");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            UIUtils.sendEvent(callBack,res,true,true);
                            try {
                                parseSVGA(parser,new BufferedInputStream(new FileInputStream(fileUrl)),fileUrl,callBack);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        }.start();
        // The first decode starts here with the stream opened above.
        parseSVGA(parser,is,fileUrl,callBack);
        // Each call replaces the image view's callback. onFinished uses the rootGroup and callBack
        // captured from this call.
        mSVGAImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                mSVGAImageView.stopAnimation();
                // view is this GiftSvga, so the whole player is detached from rootGroup.
                rootGroup.removeView(view);
                JSONObject res = new JSONObject();
                try {
                    res.put("event", "play_finished");
                    res.put("msg", "svgaPlayerDidFinishedAnimation");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UIUtils.sendEvent(callBack,res,true,true);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

}
