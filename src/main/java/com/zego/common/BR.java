/*
 * Holds integer ids for data binding variables, numbered upward from zero, one per bindable
 * property name.
 */
package com.zego.common;

/**
 * Data binding variable ids.
 */
public class BR
{
    /**
     * Zero is reserved: notifying a change with this id marks every property as changed.
     */
    public static final int _all = 0x00000000;
    public static final int streamID = 0x00000001;
    public static final int speaker = 0x00000002;
    public static final int fps = 0x00000003;
    public static final int bitrate = 0x00000004;
    public static final int enableCamera = 0x00000005;
    public static final int resolution = 0x00000006;
    public static final int enableMic = 0x00000007;
    public static final int roomID = 0x00000008;
}
