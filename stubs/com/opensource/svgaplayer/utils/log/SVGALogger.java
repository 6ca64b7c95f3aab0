// Stand-in for the SVGA player (no reachable registry serves it): see SVGAParser.
package com.opensource.svgaplayer.utils.log;

import android.util.Log;

public class SVGALogger {
    public static final SVGALogger INSTANCE = new SVGALogger();

    private boolean mLogEnabled;

    public SVGALogger setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    public void info(String tag, String msg) {
        if (mLogEnabled) {
            Log.i(tag, msg);
        }
    }
}
