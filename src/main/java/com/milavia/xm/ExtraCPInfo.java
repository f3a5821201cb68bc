/*
 * Plain holder of five string fields, each with a getter and a setter. Nothing is checked or
 * defaulted, so every field is null until it is set.
 */
package com.milavia.xm;

/**
 * 合作方（CP）信息：请求播放/下载地址时带上的账号参数
 */
public class ExtraCPInfo {
    private String cp;
    private String account;
    private String ouid;
    private String access_token;
    private String param;

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOuid() {
        return ouid;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
