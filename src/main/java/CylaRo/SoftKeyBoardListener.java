/*
 * Reports the soft keyboard appearing and disappearing by watching how tall the window's visible
 * frame is. Each setListener call builds an instance. It records the current visible height,
 * registers a global-layout callback on the view's tree and adds itself to a static list. On every
 * layout pass the callback compares the new visible height with the recorded one. A drop or a rise
 * larger than the threshold is reported as show or hide with the difference, and the recorded
 * height then moves to the new value. Instances leave the list only through clearListener, which
 * unregisters all of them at once.
 */
package CylaRo;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a window's visible frame: when it shrinks the soft keyboard has shown, and the keyboard's
 * height is reported; when it grows back, the keyboard has hidden. clearListener stops every report.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /** Below this change in px the frame is taken to have moved for another reason. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    /**
     * Every instance ever made, so clearListener can reach each one's callback; it grows with each
     * setListener call until cleared.
     */
    private static final List<SoftKeyBoardListener> sListeners = new ArrayList<>();

    private final View rootView;
    private final OnSoftKeyBoardChangeListener listener;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * The last visible height that was accepted; 0 means no measurement has taken yet.
     */
    private int rootViewVisibleHeight;

    private SoftKeyBoardListener(View view, OnSoftKeyBoardChangeListener changeListener) {
        rootView = view;
        listener = changeListener;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // A 0 from the constructor, for example before the view is laid out, is replaced
                // by the first real measurement instead of being compared.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                } else if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        };
        // Measuring here means the first layout pass is compared against a real height instead of
        // only recording one.
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        rootViewVisibleHeight = r.height();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        sListeners.add(this);
    }

    public static void setListener(View view, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        new SoftKeyBoardListener(view, onSoftKeyBoardChangeListener);
    }

    /** The activity's window: util.SoftKeyBoard's form of the same listener. */
    public static void setListener(Activity activity, final util.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        setListener(activity.getWindow().getDecorView(), new OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                onSoftKeyBoardChangeListener.keyBoardShow(height);
            }

            @Override
            public void keyBoardHide(int height) {
                // The util listener's hide takes no height, so the measured difference is dropped
                // here.
                onSoftKeyBoardChangeListener.keyBoardHide();
            }
        });
    }

    public static void clearListener() {
        for (SoftKeyBoardListener l : sListeners) {
            l.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(l.layoutListener);
        }
        sListeners.clear();
    }
}
