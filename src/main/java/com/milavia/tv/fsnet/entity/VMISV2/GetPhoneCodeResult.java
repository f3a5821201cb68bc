/*
 * Holds the reply to a phone-code request as three strings, msg, code and isregister, each set and
 * read through plain accessors; isOK looks at code alone.
 */
package com.milavia.tv.fsnet.entity.VMISV2;

import android.text.TextUtils;

import com.milavia.tv.fsnet.entity.EntityBase;

public class GetPhoneCodeResult extends EntityBase {

    private String msg;
    private String code;
    private String isregister;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIsregister(String isregister) {
        this.isregister = isregister;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public String getIsregister() {
        return isregister;
    }


    /**
     * TextUtils.isEmpty treats null and the empty string alike, so either one makes the request
     * count as failed.
     */
    @Override
    public boolean isOK() {
        // Successful whenever a code was returned, regardless of retcode
        return !TextUtils.isEmpty(code);
    }
}
