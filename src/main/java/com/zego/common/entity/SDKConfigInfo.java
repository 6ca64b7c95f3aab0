package com.zego.common.entity;

/**
 * The engine's device settings as the views hold them; the views keep one and set nothing on it.
 */
public class SDKConfigInfo {
}
