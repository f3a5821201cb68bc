/*
 * Mutable record of one search term with a nullable id; createTime is stamped with
 * System.currentTimeMillis() when the object is built and keeps that value unless setCreateTime
 * overwrites it.
 */
package com.milavia.tv.fsdb.entity;

/**
 * 搜索历史
 */
public class SearchHistory {

    private Long id;
    private String searchName;
    private long createTime = System.currentTimeMillis();

    public SearchHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
