package com.zego.common.application;

import android.app.Application;

/**
 * The app's Application; EnContext reads it as the log views' context.
 */
public class ZegoApplication extends Application {

    public static ZegoApplication zegoApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until the Application's onCreate has run.
        zegoApplication = this;
    }
}
