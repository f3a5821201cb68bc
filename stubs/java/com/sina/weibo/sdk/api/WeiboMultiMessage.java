// Stand-in for the Weibo SDK's WeiboMultiMessage: a share holding text, image and media.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public VideoObject mediaObject;
}
