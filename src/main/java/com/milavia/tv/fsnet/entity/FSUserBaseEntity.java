/*
 * Overrides the success test and the reported code to use its own code field, so retcode plays no
 * part in them; code "200" passes even without a retcode.
 */
package com.milavia.tv.fsnet.entity;

import android.text.TextUtils;

/**
 * 用户中心接口返回的基类: code 为 "200" 时成功, msg 为说明
 */
public class FSUserBaseEntity extends EntityBase {

    private String code;
    private String msg;

    @Override
    public boolean isOK() {
        return TextUtils.equals("200", code);
    }

    @Override
    public String getNetCode() {
        return code;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
