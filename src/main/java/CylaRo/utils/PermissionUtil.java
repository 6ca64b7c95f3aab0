/*
 * Checks the camera and then the microphone. The first permission found missing triggers a single
 * request for both under REQUEST_CODE. The answer arrives in the activity's permission result
 * callback. A context that is not an Activity gets no request.
 */
package CylaRo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks for the camera and the microphone when they are not granted yet.
 */
public class PermissionUtil {
    public static final int REQUEST_CODE = 200;

    public static void checkPermission(Context context) {
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && context instanceof Activity) {
                ((Activity) context).requestPermissions(
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
                // Stops after one request so both permissions are not asked for twice.
                return;
            }
        }
    }
}
