/*
 * Ad material kinds, each tied to a cache extension name and a FSDirManager.WorkDir.
 */
package com.milavia.tv.fsnet.entity.ad;

import com.milavia.tv.fscommon.config.FSDirManager;

/**
 * 广告素材类型: name 为缓存文件的扩展名, dir 为缓存目录
 */
public enum FSAdMaterialFormat {

    IMG("img", FSDirManager.WorkDir.AD_IMG),
    VIDEO("video", FSDirManager.WorkDir.AD_VIDEO),
    OTHER("other", FSDirManager.WorkDir.AD_OTHER);

    private String name;
    private FSDirManager.WorkDir dir;

    FSAdMaterialFormat(String name, FSDirManager.WorkDir dir) {
        this.name = name;
        this.dir = dir;
    }

    /**
     * Returns the lowercase name given at construction, for example "img", which differs from the
     * built-in name() value "IMG".
     */
    public String getName() {
        return name;
    }

    public FSDirManager.WorkDir getDir() {
        return dir;
    }
}
