/*
 * Singleton that adds a prefix to categorized messages and routes them to FSLogcat, using the LT
 * constant name, such as "CONFIG_UPDATE", as the tag. logd, logi and logs are silenced when
 * FSLogcat.DEBUG is false; loge and logf always print.
 */
package com.milavia.tv.fscommon.log;

/**
 * 分类事件日志：按 LT 分类，经 FSLogcat 输出。d/i 为调试、s 成功、e 错误、f 失败。
 */
public class FSLogger {
    public enum LT {
        NORMAL, ACTION, CONFIG_UPDATE
    }

    private static FSLogger _instance;

    public static FSLogger instance() {
        if (_instance == null) {
            synchronized (FSLogger.class) {
                if (_instance == null) {
                    _instance = new FSLogger();
                }
            }
        }
        return _instance;
    }

    private FSLogger() {
    }

    public void logd(LT type, String msg) {
        FSLogcat.d(type.name(), msg);
    }

    public void logi(LT type, String msg) {
        FSLogcat.i(type.name(), msg);
    }

    public void logs(LT type, String msg) {
        FSLogcat.i(type.name(), "success: " + msg);
    }

    public void loge(LT type, String msg) {
        FSLogcat.e(type.name(), msg);
    }

    public void logf(LT type, String msg) {
        // Failures are logged at warning level, not error, with a "failed: " prefix.
        FSLogcat.w(type.name(), "failed: " + msg);
    }
}
