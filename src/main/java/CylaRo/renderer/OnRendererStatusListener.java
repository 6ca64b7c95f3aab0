package CylaRo.renderer;

/**
 * What a camera renderer tells the view that draws through FaceUnity.
 */
public interface OnRendererStatusListener {

    void onSurfaceCreated();

    void onSurfaceChanged(int viewWidth, int viewHeight);

    /** Returns the texture id to draw. */
    int onDrawFrame(byte[] cameraNv21Byte, int cameraTexId, int cameraWidth, int cameraHeight, float[] mvpMatrix, float[] texMatrix, long timeStamp);

    void onSurfaceDestroy();

    void onCameraChanged(int cameraFacing, int cameraOrientation);

    void onFpsChange(double fps, double renderTime);
}
