package com.obrilor.video.config;

/**
 * 播放 SDK 的发布参数；APICode 与 APP_TYPE_FOR_TRANSFER 在播放器初始化时按接入方设置。
 */
public class ReleaseConfig {
    public static String APICode = "";
    public static final String APP_TYPE = "aphone_sdk";
    public static String APP_TYPE_FOR_TRANSFER = APP_TYPE;
}
