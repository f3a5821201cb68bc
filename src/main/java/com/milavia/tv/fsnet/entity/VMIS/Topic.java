/*
 * Describes one topic with id, name, icon, desc, a subscribe flag, type and block_style. id, name,
 * is_subscribe, type and block_style have setters, so the object can be built or updated in code,
 * while icon and desc are read-only.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;

/**
 * 频道(专辑)信息
 */
public class Topic extends EntityBase implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String desc;
    /**
     * Primitive int, so an absent value reads as 0; setIs_subscribe lets the subscribed state be
     * changed locally.
     */
    private int is_subscribe;
    private String type;
    private String block_style;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBlock_style() {
        return block_style;
    }

    public void setBlock_style(String block_style) {
        this.block_style = block_style;
    }
}
