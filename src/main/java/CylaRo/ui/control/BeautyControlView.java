/*
 * The beauty panel that turns its slider into a blur level for the control listener. After
 * inflation the slider is looked up. Every progress change, whether from the user or from code, is
 * sent as progress / 100 to the listener if one is set. onResume resends the slider's current
 * value, so it needs both inflation and the listener in place first. hideBottomLayoutAnimator
 * slides the panel down by its own height, then hides it and resets the offset.
 */
package CylaRo.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.faceunity.OnFUControlListener;
import com.talmelio.miyoulive.R;

/**
 * The beauty panel (layout_fu_beauty): its slider sets the renderer's blur (skin smoothing) level
 * through the control listener.
 */
public class BeautyControlView extends FrameLayout {
    private OnFUControlListener mOnFUControlListener;
    private SeekBar mBlurLevel;

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain beauty_blur_level; otherwise this is null and the next line
        // throws.
        mBlurLevel = findViewById(R.id.beauty_blur_level);
        mBlurLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mOnFUControlListener != null) {
                    // Progress 70 becomes 0.7.
                    mOnFUControlListener.onBlurLevelSelected(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnFUControlListener(OnFUControlListener onFUControlListener) {
        mOnFUControlListener = onFUControlListener;
    }

    /** Hands the panel's current level to the renderer again. */
    public void onResume() {
        if (mOnFUControlListener != null) {
            // Relies on onFinishInflate having run, since mBlurLevel is only set there.
            mOnFUControlListener.onBlurLevelSelected(mBlurLevel.getProgress() / 100f);
        }
    }

    public void hideBottomLayoutAnimator() {
        animate().translationY(getHeight()).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
                // Clears the slide-out offset so the panel is back in place the next time it is
                // made visible.
                setTranslationY(0);
            }
        });
    }
}
