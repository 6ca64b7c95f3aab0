// Stand-in for the FaceUnity SDK (no reachable registry serves it): see FURenderer.
package com.faceunity.utils;

import android.content.Context;
import android.util.Log;

public class FileUtils {
    /** The SDK copies its face-swap templates out of its assets; the stand-in has none to copy. */
    public static void copyAssetsChangeFaceTemplate(Context context) {
        Log.i("FileUtils", "no face templates to copy");
    }
}
