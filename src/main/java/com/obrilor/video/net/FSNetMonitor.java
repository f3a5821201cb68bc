/*
 * Returns the shared common-library monitor, so SDK and app observers register on one instance.
 */
package com.obrilor.video.net;

/**
 * 播放 SDK 的网络监听入口：与应用共用同一个 com.milavia.tv.fscommon.net.FSNetMonitor。
 */
public class FSNetMonitor {
    public static com.milavia.tv.fscommon.net.FSNetMonitor getInstance() {
        return com.milavia.tv.fscommon.net.FSNetMonitor.getInstance();
    }
}
