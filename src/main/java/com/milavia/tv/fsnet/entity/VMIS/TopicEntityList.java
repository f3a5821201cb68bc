/*
 * Wraps a data list of TopicEntity items; getData returns null when nothing was set.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 频道列表
 */
public class TopicEntityList extends EntityBase implements Serializable {
    private List<TopicEntity> data;

    public List<TopicEntity> getData() {
        return data;
    }
}
