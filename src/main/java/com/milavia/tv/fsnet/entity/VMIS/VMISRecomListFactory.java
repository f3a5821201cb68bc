/*
 * Builds placeholder recommend entries that carry only a block style, with one static method per
 * kind.
 */
package com.milavia.tv.fsnet.entity.VMIS;

/**
 * 生成推荐列表中只带样式的占位块(加载更多、更新提示、兴趣入口等)
 */
public class VMISRecomListFactory {

    public static VMISRecommendListEntity getInterestInfo() {
        return create(VMISRecommendListEntity.Template.INTEREST);
    }

    public static VMISRecommendListEntity getLoadMoreInfo() {
        return create(VMISRecommendListEntity.Template.LOADING_MORE);
    }

    public static VMISRecommendListEntity getUpdateInfo() {
        return create(VMISRecommendListEntity.Template.UPDATE);
    }

    public static VMISRecommendListEntity getNoDataUpdateInfo() {
        return create(VMISRecommendListEntity.Template.NO_MORE_DATA);
    }

    /**
     * Each call makes a fresh entity, so placeholders inserted in several places never share
     * state. Only block_style is set, from template.name, and every other field keeps its default.
     */
    private static VMISRecommendListEntity create(VMISRecommendListEntity.Template template) {
        VMISRecommendListEntity entity = new VMISRecommendListEntity();
        entity.setBlock_style(template.name);
        return entity;
    }
}
