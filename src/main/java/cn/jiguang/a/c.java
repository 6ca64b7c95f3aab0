package cn.jiguang.a;

import android.content.Context;
import android.os.Bundle;

/**
 * Deferred task that runs an action for the given context only after a check passes.
 */
final class c implements Runnable {

    Context a_3;
    String c_3;
    Bundle d;
    boolean b;

    c(Context context, boolean useFirstCheck, String action, Bundle extras) {
        this.a_3 = context;
        this.b = useFirstCheck;
        this.c_3 = action;
        this.d = extras;
    }

    @Override
    public void run() {
        try {
            // The flag chooses which check runs and which call follows; any Throwable is swallowed
            // so the task never fails its caller.
            if (b) {
                if (a.b(a_3)) {
                    cn.jiguang.ai.c.a().b(a_3, c_3, d);
                }
            } else {
                if (a.a(a_3)) {
                    cn.jiguang.ai.c.a();
                    cn.jiguang.ai.c.a(a_3, c_3, d);
                }
            }
        } catch (Throwable th) {
        }
    }
}
