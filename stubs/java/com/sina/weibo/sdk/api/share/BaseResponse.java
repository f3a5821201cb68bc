// Stand-in for the Weibo SDK's BaseResponse: the result of a share request (errCode 0 success, 1 cancel, 2 failure).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
