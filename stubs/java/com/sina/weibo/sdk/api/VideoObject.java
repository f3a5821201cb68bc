// Stand-in for the Weibo SDK's VideoObject: the video link of a share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class VideoObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public int duration;
    public String defaultText;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
