/*
 * Mutable record with only a nullable boxed id and its getter and setter.
 */
package com.milavia.tv.fsdb.entity;

/**
 * 播放记录
 */
public class PlayRecord {

    private Long id;

    public PlayRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
