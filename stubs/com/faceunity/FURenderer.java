// Stand-in for the FaceUnity SDK's renderer (no reachable registry serves it): a plain renderer
// that keeps its beauty settings and lets every frame pass through unchanged; it tracks no faces.
package com.faceunity;

import android.content.Context;

public class FURenderer implements OnFUControlListener {

    public interface OnTrackingStatusChangedListener {
        void onTrackStatusChanged(int type, int status);
    }

    public interface OnFUDebugListener {
        void onFpsChange(double fps, double renderTime);
    }

    private final int mMaxFaces;
    private final int mInputImageOrientation;
    private final OnTrackingStatusChangedListener mOnTrackingStatusChangedListener;
    private boolean mBeautificationOn = true;
    private float mBlurLevel = 0.7f;
    private int mFrameId = 0;

    public static void initFURenderer(Context context) {
    }

    private FURenderer(Builder builder) {
        mMaxFaces = builder.maxFaces;
        mInputImageOrientation = builder.inputImageOrientation;
        mOnTrackingStatusChangedListener = builder.onTrackingStatusChangedListener;
    }

    public void onSurfaceCreated() {
        mFrameId = 0;
    }

    public void setBeautificationOn(boolean on) {
        mBeautificationOn = on;
    }

    @Override
    public void onBlurLevelSelected(float level) {
        mBlurLevel = level;
    }

    /** Dual input: the frame's bytes and its texture; the texture is drawn as it is. */
    public int onDrawFrame(byte[] img, int texId, int width, int height) {
        mFrameId++;
        return texId;
    }

    /** The frame's bytes only: they are left as they are. */
    public int onDrawFrame(byte[] img, int width, int height) {
        mFrameId++;
        return 0;
    }

    /**
     * Always 0 here, so callers never see a face; the SDK returns the count it tracks.
     */
    public int getTrackedFaceCount() {
        return 0;
    }

    /**
     * Leaves landmarks untouched here; the SDK fills it for a tracked face.
     */
    public void getLandmarksData(int faceId, float[] landmarks) {
    }

    public static class Builder {
        private int maxFaces = 1;
        private int inputImageOrientation = 270;
        private OnTrackingStatusChangedListener onTrackingStatusChangedListener;

        public Builder(Context context) {
        }

        public Builder setExternalInputType(int externalInputType) {
            return this;
        }

        public Builder maxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public Builder createEGLContext(boolean createEGLContext) {
            return this;
        }

        public Builder inputImageOrientation(int inputImageOrientation) {
            this.inputImageOrientation = inputImageOrientation;
            return this;
        }

        public Builder inputTextureType(int inputTextureType) {
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            this.onTrackingStatusChangedListener = listener;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }
}
