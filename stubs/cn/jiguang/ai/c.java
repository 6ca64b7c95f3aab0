// Stand-in for a class of the JPush (jiguang) push SDK that cn.jiguang.a.c calls; the served
// jiguang-sdk holds no such class. A plain push-service stand-in: an action is only logged.
package cn.jiguang.ai;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class c {
    private static final c sInstance = new c();

    public static c a() {
        return sInstance;
    }

    public static void a(Context context, String action, Bundle extras) {
        Log.i("jiguang", "action " + action);
    }

    public void b(Context context, String action, Bundle extras) {
        Log.i("jiguang", "action " + action);
    }
}
