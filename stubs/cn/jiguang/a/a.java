// Stand-in for a class of the JPush (jiguang) push SDK that cn.jiguang.a.c calls; the served
// jiguang-sdk holds no such class. A plain push-service stand-in: its checks pass for a context.
package cn.jiguang.a;

import android.content.Context;

public class a {
    public static boolean a(Context context) {
        return context != null;
    }

    public static boolean b(Context context) {
        return context != null;
    }
}
