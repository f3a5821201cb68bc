/*
 * Pairs an endpoint URL with the Gson class its reply is parsed into.
 */
package com.obrilor.video.das;

import com.obrilor.video.entity.FSCRStrategyEntity;

/**
 * 一个数据接口：地址和应答实体类型。
 */
public class FSDasReq {
    /** 播放 SDK 初始化策略（uc、默认播放/下载清晰度） */
    public static final FSDasReq PO_INIT = new FSDasReq("http://po.vendor.example/v5/config/init", FSCRStrategyEntity.class);

    private final String url;
    /**
     * Passed to FsHttpApi as the Gson target, so it must match the JSON shape of the reply.
     */
    private final Class<?> entityClass;

    public FSDasReq(String url, Class<?> entityClass) {
        this.url = url;
        this.entityClass = entityClass;
    }

    public String getUrl() {
        return url;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }
}
