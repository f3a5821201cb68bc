/*
 * Item with three String fields and their getters; display is returned raw, and this class does
 * not itself compare it with "1".
 */
package com.milavia.tv.fsnet.entity.PC;

import java.io.Serializable;

/**
 * 观影记录条目, display 为 "1" 时展示
 */
public class RecordEntity implements Serializable {
    private String display;
    private String title;
    private String icon;

    public String getDisplay() {
        return display;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
