// Stand-in for the SVGA player (no reachable registry serves it): see SVGAParser.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** Plays the SVGADrawable it holds: frames / fps seconds a loop, `loops` times (0: for ever). */
public class SVGAImageView extends ImageView {
    private int mLoops;
    private boolean mClearsAfterStop = true;
    private boolean mClearsAfterDetached = true;
    private SVGACallback mCallback;
    private ValueAnimator mAnimator;

    public SVGAImageView(Context context, AttributeSet attrs) {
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
        return mAnimator != null && mAnimator.isRunning();
    }

    public void startAnimation() {
        stopAnimation(false);
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        final SVGADrawable drawable = (SVGADrawable) getDrawable();
        final int frames = drawable.getVideoItem().getFrames();
        mAnimator = ValueAnimator.ofInt(0, frames - 1);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(frames * 1000L / drawable.getVideoItem().getFPS());
        mAnimator.setRepeatCount(mLoops <= 0 ? ValueAnimator.INFINITE : mLoops - 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                drawable.setCurrentFrame(frame);
                if (mCallback != null) {
                    mCallback.onStep(frame, (frame + 1) / (double) frames);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stopAnimation();
                if (mCallback != null) {
                    mCallback.onFinished();
                }
            }
        });
        mAnimator.start();
    }

    public void stopAnimation() {
        stopAnimation(mClearsAfterStop);
    }

    /** Stops without telling the callback; clear also takes the movie off the view. */
    public void stopAnimation(boolean clear) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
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
