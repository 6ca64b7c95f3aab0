/*
 * Exposes the Application object held in ZegoApplication's static field, captured once when this
 * class initialises.
 */
package com.zego.common.widgets.log;

import android.app.Application;

import com.zego.common.application.ZegoApplication;

/**
 * 日志上下文
 */
public class EnContext {

    private static final Application INSTANCE = ZegoApplication.zegoApplication;

    public static Application get() {
        return INSTANCE;
    }
}
