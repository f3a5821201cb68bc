package com.obrilor.video.config;

/**
 * 播放 SDK 的 User-Agent，实现见 com.milavia.tv.fscommon.config.FSDasConfig。
 */
public class FSDasConfig extends com.milavia.tv.fscommon.config.FSDasConfig {
}
