/*
 * Wraps a topics list of VMISRelateColumnEntity; getTopics returns null if the field was never
 * filled.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 搜索到的专辑列表
 */
public class VMISRelateColumnListEntity extends EntityBase implements Serializable {
    private List<VMISRelateColumnEntity> topics;

    public List<VMISRelateColumnEntity> getTopics() {
        return topics;
    }
}
