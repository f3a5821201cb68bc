/*
 * Holds the uid, access token and expiry read from a Weibo authorization Bundle; parseInfoEntity
 * leaves a field null when the bundle is null or lacks that key.
 */
package com.milavia.tv.vsmart.login.entity;

import android.os.Bundle;

import com.milavia.tv.fsnet.entity.FSUserBaseEntity;

/**
 * 微博授权返回的信息
 */
public class FSUserInfoSinaEntity extends FSUserBaseEntity {

    private String uid;
    private String access_token;
    private String expires_in;

    public static FSUserInfoSinaEntity parseInfoEntity(Bundle bundle) {
        FSUserInfoSinaEntity entity = new FSUserInfoSinaEntity();
        if (bundle != null) {
            entity.uid = bundle.getString("uid");
            entity.access_token = bundle.getString("access_token");
            entity.expires_in = bundle.getString("expires_in");
        }
        return entity;
    }
}
