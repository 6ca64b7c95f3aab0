package CylaRo.renderer;

/**
 * The camera renderer's face-landmark overlay: the points it draws over the frame when enabled.
 */
public class BaseCameraRenderer {
    /**
     * Shared by every renderer; false until set.
     */
    public static boolean ENABLE_DRAW_LANDMARKS = false;

    protected float[][] mLandmarksDataArray;

    /**
     * Stores the array itself, not a copy.
     */
    public void setLandmarksDataArray(float[][] landmarksDataArray) {
        mLandmarksDataArray = landmarksDataArray;
    }
}
