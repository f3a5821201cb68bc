/*
 * Search hot word that supplies its word through the TextAd getTextContext hook.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fscommon.entity.FSBaseEntity;

import java.io.Serializable;

/**
 * 搜索热词: 作为文字条目交给 SearchHotWordAdapter 显示
 */
public class VMISHotwordEntity extends FSBaseEntity.TextAd implements Serializable {

    private String word;

    /**
     * Returns the raw word, which is null when never set.
     */
    @Override
    public String getTextContext() {
        return word;
    }
}
