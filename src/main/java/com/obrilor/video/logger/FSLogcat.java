package com.obrilor.video.logger;

/**
 * 播放 SDK 的日志入口，与 com.milavia.tv.fscommon.log.FSLogcat 同一实现（含 DEBUG 开关）。
 */
public class FSLogcat extends com.milavia.tv.fscommon.log.FSLogcat {
}
