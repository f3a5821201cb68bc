package com.milavia.xm.utils;

/**
 * 广告模块的屏幕工具，与 com.milavia.tv.fscommon.util.FSScreen 相同
 */
public class FSScreen extends com.milavia.tv.fscommon.util.FSScreen {
}
