/*
 * Single category entry exposing only its name, which nothing here assigns.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

/**
 * 关注分类
 */
public class FollowCategoryEntity implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
