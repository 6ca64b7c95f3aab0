/*
 * A Runnable that captures a context, an action string and an extras bundle. When run, it
 * dispatches them to cn.jiguang.ai.c only if one of two checks in class a passes, and
 * useFirstCheck picks which check.
 */
package cn.jiguang.a;

import android.content.Context;
import android.os.Bundle;

final class c implements Runnable {

    Context context;
    String action;
    Bundle extras;
    boolean useFirstCheck;

    c(Context context, boolean useFirstCheck, String action, Bundle extras) {
        this.context = context;
        this.useFirstCheck = useFirstCheck;
        this.action = action;
        this.extras = extras;
    }

    @Override
    public void run() {
        // Any Throwable, errors included, is swallowed, so a failure here is silent to the thread
        // running this task.
        try {
            if (useFirstCheck) {
                if (a.b(context)) {
                    cn.jiguang.ai.c.a().b(context, action, extras);
                }
            } else {
                if (a.a(context)) {
                    cn.jiguang.ai.c.a();
                    cn.jiguang.ai.c.a(context, action, extras);
                }
            }
        } catch (Throwable th) {
        }
    }
}
