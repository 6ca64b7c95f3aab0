package com.zego.common.util;

import com.zego.common.GetAppIdConfig;

import java.util.UUID;

/**
 * The engine's credentials and ids.
 */
public class ZegoUtil {

    /** Whether the engine runs against the test environment. */
    private static boolean isTestEnv = true;

    public static long getAppID() {
        return GetAppIdConfig.appId;
    }

    public static byte[] getAppSign() {
        return GetAppIdConfig.appSign;
    }

    /** A new stream id for this device to publish under. */
    public static String getPublishStreamID() {
        // "s-" and the first 8 hex digits of a random UUID, e.g. "s-1b4e28ba"; random, so two ids
        // can collide.
        return "s-" + UUID.randomUUID().toString().substring(0, 8);
    }

    public static boolean getIsTestEnv() {
        return isTestEnv;
    }
}
