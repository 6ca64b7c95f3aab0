/*
 * Routes the beauty module's logging. config sets the switch from the FLAG_DEBUGGABLE bit of the
 * application flags. Until config has seen a debuggable build, i() writes nothing.
 */
package CylaRo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

/**
 * Log output of the beauty module, on only in a debuggable build.
 */
public class LogUtils {
    private static final String TAG = "CylaRo";
    private static boolean sEnabled = false;

    public static void config(Context context) {
        sEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(String msg) {
        if (sEnabled) {
            Log.i(TAG, msg);
        }
    }

    public static String retrieveDeviceInfo(Context context) {
        // Builds one line per fact, for example "brand: …\nmodel: …\nandroid: 13 (sdk
        // 33)\npackage: …".
        return "brand: " + Build.BRAND + "\nmodel: " + Build.MODEL + "\nandroid: " + Build.VERSION.RELEASE
                + " (sdk " + Build.VERSION.SDK_INT + ")\npackage: " + context.getPackageName();
    }
}
