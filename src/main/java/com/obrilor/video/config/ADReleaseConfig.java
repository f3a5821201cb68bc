/*
 * Mutable static ad access parameters that default to empty strings until assigned.
 */
package com.obrilor.video.config;

/**
 * 广告 SDK 的接入参数，由广告初始化配置设置。
 */
public class ADReleaseConfig {
    public static String ADAPICode = "";
    public static String TOKEN = "";
    public static String AD_CHANNEL = "";
}
