package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

/**
 * 推荐块的 "更多" 入口: mtype 为跳转类型, mid 为目标 id
 */
public class TopicMoreInfo implements Serializable {

    public static final String TYPE_TOPIC = "topic";

    private String mtype;
    private String mid;

    public String getMtype() {
        return mtype;
    }

    public String getMid() {
        return mid;
    }
}
