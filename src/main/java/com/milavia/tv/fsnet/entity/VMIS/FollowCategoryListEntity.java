/*
 * Wraps a channels list of FollowCategoryEntity items; getChannels returns null when nothing
 * filled it.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 未订阅分类列表
 */
public class FollowCategoryListEntity extends EntityBase implements Serializable {
    private List<FollowCategoryEntity> channels;

    public List<FollowCategoryEntity> getChannels() {
        return channels;
    }
}
