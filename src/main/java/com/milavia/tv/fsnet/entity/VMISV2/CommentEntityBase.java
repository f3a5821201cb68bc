/*
 * Reply entity whose isOK succeeds when any of three status fields holds the string 200: status
 * and retcode, both inherited from EntityBase, or its own code field.
 */
package com.milavia.tv.fsnet.entity.VMISV2;

import android.text.TextUtils;

import com.milavia.tv.fsnet.entity.EntityBase;

public class CommentEntityBase extends EntityBase {

    private String code;

    @Override
    public boolean isOK() {
        // The fields are checked one at a time, so a 200 in any one of them wins even if another
        // holds an error value.
        if (status == null && retcode == null && code == null) {
            return false;
        }
        if (TextUtils.equals("200", status)) {
            return true;
        }
        if (TextUtils.equals("200", retcode)) {
            return true;
        }
        if (TextUtils.equals("200", code)) {
            return true;
        }
        return false;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
