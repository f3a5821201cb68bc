/*
 * Base for response objects holding retcode, retmsg and status; isOK is true only when retcode
 * equals the string "200", and a null retcode gives false.
 */
package com.milavia.tv.fsnet.entity;

import android.text.TextUtils;

/**
 * 接口返回数据的基类: retcode 为 "200" 时成功, 子类可按自己的返回码重写 isOK()
 */
public class EntityBase {

    protected String retcode;
    protected String retmsg;
    protected String status;

    // 是否来自本地缓存(没有网络响应)
    private transient boolean isCache;

    public boolean isOK() {
        return TextUtils.equals("200", retcode);
    }

    public String getNetCode() {
        return retcode;
    }

    public void setIsCache(boolean isCache) {
        this.isCache = isCache;
    }
}
