/*
 * Response holding a list of Topic under datas; the getter returns the stored list itself, which
 * may be null.
 */
package com.milavia.tv.fsnet.entity;

import com.milavia.tv.fsnet.entity.VMIS.Topic;
import java.io.Serializable;
import java.util.List;

/**
 * 频道(pgc)详情
 */
public class NewTopic extends EntityBase implements Serializable {
    private List<Topic> datas;

    public List<Topic> getDatas() {
        return datas;
    }
}
