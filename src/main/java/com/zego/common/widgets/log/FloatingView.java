/*
 * Keeps a single floating log button in a lazily built singleton and tracks the frame it sits in
 * through a weak reference. add builds the button with the saved layout params and places it only
 * if a container is already known. attach moves the button into another activity's content frame.
 * detach takes it out and forgets that frame. The weak reference keeps a finished activity's frame
 * from being held.
 */
package com.zego.common.widgets.log;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Keeps the one floating log button and moves it between activity windows.
 */
public class FloatingView implements IFloatingView {

    /**
     * Created only by get(), which is synchronized so two threads cannot each build one.
     */
    private static FloatingView mInstance;
    private EnFloatingView mEnFloatingView;
    private WeakReference<FrameLayout> mContainer;
    /**
     * Defaults to 150×150 px at bottom-start. layoutParams replaces it, and a later add uses
     * whatever was set before.
     */
    private ViewGroup.LayoutParams mLayoutParams = getParams();

    public static synchronized FloatingView get() {
        if (mInstance == null) {
            mInstance = new FloatingView();
        }
        return mInstance;
    }

    @Override
    public FloatingView add() {
        // A second add while the button exists does nothing.
        if (mEnFloatingView == null) {
            mEnFloatingView = new EnFloatingView(EnContext.get());
            mEnFloatingView.setLayoutParams(mLayoutParams);
            // With no container attached yet, the button exists but stays off screen until attach
            // is called.
            addViewToWindow(mEnFloatingView);
        }
        return this;
    }

    @Override
    public FloatingView remove() {
        if (mEnFloatingView != null) {
            if (getContainer() != null) {
                getContainer().removeView(mEnFloatingView);
            }
            // The button's listener hears of the removal after it has left the container.
            mEnFloatingView.onRemove();
            mEnFloatingView = null;
        }
        return this;
    }

    @Override
    public EnFloatingView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        return attach((FrameLayout) activity.findViewById(android.R.id.content));
    }

    @Override
    public FloatingView attach(FrameLayout container) {
        // Without a button, the container is only remembered so that a later add places the button
        // there. A null container stores an empty reference.
        if (container == null || mEnFloatingView == null) {
            mContainer = new WeakReference<>(container);
            return this;
        }
        // Already in this frame, so there is nothing to move.
        if (mEnFloatingView.getParent() == container) {
            return this;
        }
        // A view can have only one parent; addView below would throw IllegalStateException if it
        // were still attached elsewhere.
        if (mEnFloatingView.getParent() != null) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        mContainer = new WeakReference<>(container);
        container.addView(mEnFloatingView);
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach((FrameLayout) activity.findViewById(android.R.id.content));
    }

    @Override
    public FloatingView detach(FrameLayout container) {
        if (mEnFloatingView != null && container != null && mEnFloatingView.getParent() == container) {
            container.removeView(mEnFloatingView);
        }
        // Forgets the container when it is the one passed in, even if the button was not in it.
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    private void addViewToWindow(EnFloatingView view) {
        if (getContainer() != null) {
            getContainer().addView(view);
        }
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private static FrameLayout.LayoutParams getParams() {
        // Sizes and margins are raw px, not dp, so the button looks smaller on denser screens.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(150, 150);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.setMargins(FloatingMagnetView.MARGIN_EDGE, 0, 0, 300);
        return params;
    }
}
