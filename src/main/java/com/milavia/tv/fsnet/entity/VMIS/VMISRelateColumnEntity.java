/*
 * Read-only search hit for a topic, not derived from EntityBase; total is a string, so callers
 * that count must parse it and handle null or non-digit text.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

/**
 * 搜索到的专辑(频道)
 */
public class VMISRelateColumnEntity implements Serializable {
    private String topic_id;
    private String topic_name;
    private String topic_desc;
    private String icon;
    private String total;

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getTotal() {
        return total;
    }
}
