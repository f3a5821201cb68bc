// Stand-in for the Baidu ad SDK's NativeResponse: one native ad (BaiduNative makes them); the app only checks
// it for null.
package com.baidu.mobad.feeds;

public interface NativeResponse {
}
