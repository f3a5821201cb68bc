/*
 * Wraps a data list of VMISHotwordEntity items, returned by reference from getData.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 搜索热词列表
 */
public class VMISHotwordListEntity extends EntityBase implements Serializable {
    private List<VMISHotwordEntity> data;

    public List<VMISHotwordEntity> getData() {
        return data;
    }
}
