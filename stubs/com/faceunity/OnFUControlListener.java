// Stand-in for the FaceUnity SDK (no reachable registry serves it): see FURenderer.
package com.faceunity;

/** What the beauty panel changes on the renderer. */
public interface OnFUControlListener {
    /** level 0..1: how strongly the skin is smoothed. */
    void onBlurLevelSelected(float level);
}
