package CylaRo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast from any thread: the plug-in's calls and the SDK listeners may run off the
 * UI thread.
 */
public class ToastUtil {
    public static void showToast(final Context context, final String msg) {
        // Posts even from the UI thread, so the toast shows after the current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The context is held until this runs.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
