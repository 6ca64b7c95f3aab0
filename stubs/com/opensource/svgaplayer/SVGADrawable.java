// Stand-in for the SVGA player (no reachable registry serves it): see SVGAParser.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** The movie on screen at its current frame; the stand-in draws no sprites. */
public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity mVideoItem;
    private int mCurrentFrame;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return mVideoItem;
    }

    void setCurrentFrame(int frame) {
        mCurrentFrame = frame;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
