package com.obrilor.video.util;

/**
 * 播放 SDK 的入口，实现见 com.milavia.tv.fscommon.util.FSDigest。
 */
public class FSDigest extends com.milavia.tv.fscommon.util.FSDigest {
}
