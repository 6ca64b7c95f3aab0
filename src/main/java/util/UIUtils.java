package util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen measures and the plug-in's result helper, shared by the native views.
 */
public class UIUtils {

    /** The application context that px2dipnew and FileUtils read; set by setContext. */
    static Context mContext;

    /**
     * Kept until replaced; the field is package-private, for FileUtils.
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * The navigation bar's height in px: what the real display has beyond the usable one, so 0
     * when there is no navigation bar.
     */
    public static int getNavBarHeight(Context context, Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        // Clamped so a usable height above the real one still gives 0.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    public static int dip2Pxnew(int dip, Context context) {
        // Adding 0.5 rounds to nearest: 10 dip at density 2.75 is 27.5, giving 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dipnew(int px) {
        // Needs setContext first. 100 px at density 2.75 is 36.4, giving 36.
        return (int) (px / mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // Looked up by name among the platform's resources; 0 when it does not exist.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getSceenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The usable height, without the navigation bar.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Sends obj as OK (status true) or ERROR; alive keeps the page's callback for later events.
     */
    public static void sendEvent(CallbackContext callbackContext, JSONObject obj, boolean alive, boolean status) {
        PluginResult result = new PluginResult(status ? PluginResult.Status.OK : PluginResult.Status.ERROR, obj);
        // With alive false the page's callback is released after this result.
        result.setKeepCallback(alive);
        callbackContext.sendPluginResult(result);
    }

    public static void sendEventRes(CallbackContext callbackContext, String event, String msg, boolean alive, boolean status) {
        JSONObject res = new JSONObject();
        try {
            res.put("event", event);
            res.put("msg", msg);
        } catch (JSONException e) {
            // On failure the object is sent with whatever was put so far.
            e.printStackTrace();
        }
        sendEvent(callbackContext, res, alive, status);
    }
}
