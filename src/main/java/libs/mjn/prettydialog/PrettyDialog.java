/*
 * Builds a dialog through chained setters. The constructor inflates pdlg_layout and looks up its
 * views. setImage fetches the avatar on a new thread and posts the result to the activity's UI
 * thread. addButton appends a full-width button to the stack. With seconds above 0 it starts a
 * countdown at once, updating the label each second and calling onFinish at zero. A click cancels
 * the countdown and calls onClick. Neither path dismisses the dialog itself.
 */
package libs.mjn.prettydialog;

import CylaRo.CylaRo_2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelio.miyoulive.R;

/**
 * An alert with an optional avatar, a title, a message and stacked buttons. A button given seconds
 * counts them down on its label and calls its callback's onFinish when they run out.
 */
public class PrettyDialog extends Dialog {
    private final Activity mActivity;
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mMessage;
    private final LinearLayout mButtons;

    public PrettyDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        // The content view must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.pdlg_layout);
        mIcon = findViewById(R.id.pdlg_icon);
        mTitle = findViewById(R.id.pdlg_title);
        mMessage = findViewById(R.id.pdlg_message);
        mButtons = findViewById(R.id.pdlg_buttons);
    }

    public PrettyDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public PrettyDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    /** Loads the avatar off the UI thread; one that cannot be loaded leaves the dialog without it. */
    public PrettyDialog setImage(final String url) {
        new Thread() {
            @Override
            public void run() {
                // A null bitmap skips the UI update, so the icon keeps the visibility the layout
                // gives it.
                final Bitmap bitmap = CylaRo_2.GetLocalOrNetBitmap(url);
                if (bitmap != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIcon.setImageBitmap(bitmap);
                            mIcon.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }.start();
        return this;
    }

    public PrettyDialog addButton(final String text, int seconds, int textColor, int backgroundColor, final PrettyDialogCallback callback) {
        final Button button = new Button(getContext());
        button.setText(text);
        // textColor and backgroundColor are colour resource ids, not ARGB values.
        button.setTextColor(getContext().getColor(textColor));
        button.setBackgroundColor(getContext().getColor(backgroundColor));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 16;
        mButtons.addView(button, params);

        // Seconds of 0 or less give no timer. Otherwise the countdown starts now, when the button
        // is added, not when the dialog is shown.
        final CountDownTimer timer = seconds <= 0 ? null : new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 4500 ms left shows "(5)"; with seconds 5 the label starts at "text
                // (5)".
                button.setText(text + " (" + ((millisUntilFinished + 999) / 1000) + ")");
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        }.start();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    // Cancelling first stops onFinish from firing after the button was already
                    // pressed.
                    timer.cancel();
                }
                callback.onClick();
            }
        });
        return this;
    }
}
