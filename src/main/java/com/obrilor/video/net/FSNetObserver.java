package com.obrilor.video.net;

/**
 * 播放 SDK 的网络观察者，与 com.milavia.tv.fscommon.net.FSNetObserver 同一类型。
 */
public abstract class FSNetObserver extends com.milavia.tv.fscommon.net.FSNetObserver {
}
