/*
 * Turns saved ad init config text back into an FSADInitEntity.
 */
package com.obrilor.video.ad;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrilor.video.entity.FSADInitEntity;
import com.obrilor.video.logger.FSLogcat;

/**
 * 广告请求参数与初始化配置的解析
 */
public class ADRequestParamCreater {
    public static final String TAG = "ADRequestParamCreater";

    /**
     * 解析上次保存的初始化配置, 为空或不是合法JSON时返回null
     */
    public static FSADInitEntity createInitEntityFromContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Gson signals malformed JSON with a RuntimeException such as JsonSyntaxException; it is
        // logged and mapped to null, like empty input.
        try {
            return new Gson().fromJson(content, FSADInitEntity.class);
        } catch (RuntimeException e) {
            FSLogcat.e(TAG, "init content unreadable", e);
            return null;
        }
    }
}
