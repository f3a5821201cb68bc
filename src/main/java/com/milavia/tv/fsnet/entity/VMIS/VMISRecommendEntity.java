/*
 * Home recommend response made of a string interest flag and a list of recommend blocks.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 首页推荐: interest 为 "1" 时展示兴趣选择
 */
public class VMISRecommendEntity extends EntityBase implements Serializable {
    private String interest;
    private List<VMISRecommendListEntity> blocks;

    public String getInterest() {
        return interest;
    }

    public List<VMISRecommendListEntity> getBlocks() {
        return blocks;
    }

    /**
     * Replaces the list reference without copying, so the caller's list becomes the entity's.
     */
    public void setBlocks(List<VMISRecommendListEntity> blocks) {
        this.blocks = blocks;
    }
}
