package com.zego.common.util;

import android.util.Log;

/**
 * The app's log: each line is tagged with the class that wrote it and formatted like String.format.
 */
public class AppLogger {
    private static final AppLogger sInstance = new AppLogger();

    public static AppLogger getInstance() {
        return sInstance;
    }

    public void i(Class<?> cls, String format, Object... args) {
        // Tagged with the simple class name; a format that does not fit the arguments throws.
        Log.i(cls.getSimpleName(), String.format(format, args));
    }

    public void e(Class<?> cls, String format, Object... args) {
        Log.e(cls.getSimpleName(), String.format(format, args));
    }
}
