/*
 * Read-only holder for a QQ authorization's access token, expiry and openid, exposed through
 * getters.
 */
package com.milavia.tv.vsmart.login.entity;

import com.milavia.tv.fsnet.entity.FSUserBaseEntity;

/**
 * QQ 授权返回的信息
 */
public class FSUserInfoTencentEntity extends FSUserBaseEntity {

    private String access_token;
    private String expires_in;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }
}
