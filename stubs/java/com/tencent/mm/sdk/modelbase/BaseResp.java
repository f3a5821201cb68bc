// Stand-in for the WeChat SDK's BaseResp: the result of a request (errCode 0 success).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    public String transaction;
    public String openId;
}
