/*
 * Holds the SDK version name and the toolkit SDK channel.
 */
package com.obrilor.video.config;

public class FSSDKVersion {
    public static final String SDK_VERSION_NAME = "2.0.6.0";
    /** 工具 SDK 渠道，初始化时设置 */
    public static String TKSDK_CHANNEL = "";
}
