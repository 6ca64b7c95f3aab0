// Stand-in for the SVGA player (no reachable registry serves it): see SVGAParser.
package com.opensource.svgaplayer;

public interface SVGACallback {
    /**
     * Nothing here calls this; the library calls it from pauseAnimation.
     */
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
