/*
 * Lazily created singleton that logs through FSLogcat with the LT value's name as the tag: info
 * level for logs, warn for logf and error for loge.
 */
package com.milavia.xm.utils;

import com.milavia.tv.fscommon.log.FSLogcat;

/**
 * 广告模块分类日志：s 成功、f 失败、e 错误，经 FSLogcat 输出
 */
public class FSLogger {
    public enum LT {
        AD_LOAD_MATERIAL
    }

    private static FSLogger instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized FSLogger getInstance() {
        if (instance == null) {
            instance = new FSLogger();
        }
        return instance;
    }

    private FSLogger() {
    }

    public void logs(LT type, String msg) {
        FSLogcat.i(type.name(), msg);
    }

    public void logf(LT type, String msg) {
        FSLogcat.w(type.name(), msg);
    }

    public void loge(LT type, String msg) {
        FSLogcat.e(type.name(), msg);
    }
}
