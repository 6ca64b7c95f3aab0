package CylaRo.utils;

import android.hardware.Camera;

/**
 * Camera facts the FaceUnity renderer needs.
 */
public class CameraUtils {

    /** The front camera's orientation in degrees; 270, the usual one, when there is none. */
    public static int getFrontCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first front camera found wins.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return info.orientation;
            }
        }
        // Also returned when the device reports no cameras at all.
        return 270;
    }
}
