// Stand-in for the SVGA player (no reachable registry serves it): see SVGAParser.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Plays the SVGADrawable it holds: one frame every 1/fps seconds, `loops` times (0: for ever). */
public class SVGAImageView extends ImageView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mLoops;
    private boolean mClearsAfterStop = true;
    private boolean mClearsAfterDetached = true;
    private SVGACallback mCallback;
    private boolean mAnimating;
    private int mFrame;
    private int mLoop;

    public SVGAImageView(Context context, AttributeSet attrs) {
        // The XML attributes, such as a source, autoPlay or loopCount, are left unread here,
        // whereas the library's SVGAImageView reads its own styled attributes and can load and
        // start a movie from them.
        super(context, attrs);
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        mClearsAfterStop = clearsAfterStop;
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        mClearsAfterDetached = clearsAfterDetached;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void startAnimation() {
        stopAnimation(false);
        if (getDrawable() instanceof SVGADrawable) {
            mAnimating = true;
            mFrame = 0;
            mLoop = 0;
            mStep.run();
        }
    }

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            SVGADrawable drawable = (SVGADrawable) getDrawable();
            SVGAVideoEntity video = drawable.getVideoItem();
            if (mFrame == video.getFrames()) {
                mFrame = 0;
                if (mLoops > 0 && ++mLoop >= mLoops) {
                    stopAnimation();
                    if (mCallback != null) {
                        mCallback.onFinished();
                    }
                    return;
                }
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
            }
            drawable.setCurrentFrame(mFrame);
            if (mCallback != null) {
                mCallback.onStep(mFrame, (mFrame + 1) / (double) video.getFrames());
            }
            mFrame++;
            mHandler.postDelayed(this, 1000 / video.getFPS());
        }
    };

    public void stopAnimation() {
        stopAnimation(mClearsAfterStop);
    }

    /** Stops without telling the callback; clear also takes the movie off the view. */
    public void stopAnimation(boolean clear) {
        mHandler.removeCallbacks(mStep);
        mAnimating = false;
        if (clear) {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(mClearsAfterDetached);
    }
}
