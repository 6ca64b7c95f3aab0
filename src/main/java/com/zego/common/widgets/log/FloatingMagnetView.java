package com.zego.common.widgets.log;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A view that follows the finger and, when let go, slides to the nearer side of its parent. A tap
 * and a removal are told to its MagnetViewListener.
 */
public class FloatingMagnetView extends FrameLayout {

    public static final int MARGIN_EDGE = 13;
    /** A finger that moved less than this in px made a tap, not a drag. */
    private static final int TOUCH_SLOP = 10;

    private float mOriginalRawX;
    private float mOriginalRawY;
    private float mOriginalX;
    private float mOriginalY;
    private boolean mMoved;
    private MagnetViewListener mMagnetViewListener;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so the view receives the whole gesture.
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.mMagnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a slide in progress so getX is where the view sits under the finger.
                animate().cancel();
                mOriginalX = getX();
                mOriginalY = getY();
                // Screen coordinates, so moving the view does not shift the delta.
                mOriginalRawX = event.getRawX();
                mOriginalRawY = event.getRawY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mOriginalRawX;
                float dy = event.getRawY() - mOriginalRawY;
                // Once past the slop the gesture stays a drag, even if the finger comes back.
                mMoved |= Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP;
                setX(mOriginalX + dx);
                setY(mOriginalY + dy);
                break;
            case MotionEvent.ACTION_UP:
                // A tap is only an UP with no drag. ACTION_CANCEL falls to default, so no slide
                // follows it.
                if (!mMoved && mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(this);
                }
                moveToEdge();
                break;
            default:
                break;
        }
        // Consumes every event, so views below never get this gesture.
        return true;
    }

    /** Slides to the left or right edge, whichever the view's centre is nearer. */
    public void moveToEdge() {
        int parentWidth = getParent() instanceof android.view.View
                ? ((android.view.View) getParent()).getWidth() : getResources().getDisplayMetrics().widthPixels;
        // E.g. parent 1080 wide, view 150 at x 400: centre 475 is left of 540, so it slides to x
        // 13; on the right it would go to 1080 - 150 - 13 = 917.
        boolean left = getX() + getWidth() / 2f < parentWidth / 2f;
        animate().x(left ? MARGIN_EDGE : parentWidth - getWidth() - MARGIN_EDGE).setDuration(300).start();
    }

    /**
     * Only tells the listener; it does not detach the view.
     */
    public void onRemove() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }
}
