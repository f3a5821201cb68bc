package com.milavia.tv.vsmart.utils;

/**
 * Payloads that the H5 pages send through the "FunJSBridge" JavaScript interface.
 */
public class FunJsBridge {

    /** 打开一个 H5 页面：url 为地址，type 为页面类型 */
    public static class InnerWeb {
        public String url;
        public String type;
    }
}
