// Stand-in for the WeChat SDK's WXVideoObject: the video link of a share.
package com.tencent.mm.sdk.modelmsg;

import android.text.TextUtils;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

    public String videoUrl;

    public boolean checkArgs() {
        return !TextUtils.isEmpty(videoUrl);
    }
}
