// Stand-in for the Baidu ad SDK's NativeErrorCode: why a native ad load gave no ad.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
