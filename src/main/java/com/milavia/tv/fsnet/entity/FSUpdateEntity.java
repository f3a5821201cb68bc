/*
 * Update-check response with five String fields and getters but no setters in this class; success
 * is judged by the inherited isOK on retcode.
 */
package com.milavia.tv.fsnet.entity;

import java.io.Serializable;

/**
 * 升级检查结果: url 为 URL 编码的 apk 地址
 */
public class FSUpdateEntity extends EntityBase implements Serializable {
    private String flag;
    private String version;
    private String name;
    private String url;
    private String md5;

    public String getFlag() {
        return flag;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
