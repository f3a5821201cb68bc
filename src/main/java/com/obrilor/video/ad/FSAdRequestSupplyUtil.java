/*
 * Supplies extra ad request data, here the shared SDK version name.
 */
package com.obrilor.video.ad;

import com.obrilor.video.config.FSSDKVersion;

/**
 * 广告请求的补充信息
 */
public class FSAdRequestSupplyUtil {

    /**
     * 广告SDK随基础SDK一同发版, 版本号相同
     */
    public static String getSDKVersionName() {
        return FSSDKVersion.SDK_VERSION_NAME;
    }
}
