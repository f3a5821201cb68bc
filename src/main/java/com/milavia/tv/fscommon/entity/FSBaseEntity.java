/*
 * Base entity class for the common module; its nested TextAd carries an insertion position and
 * text, readable through getters only.
 */
package com.milavia.tv.fscommon.entity;

/**
 * fscommon 的实体基类。
 */
public class FSBaseEntity {

    /** 插在热词列表中的文字广告：position 为插入位置 */
    public static class TextAd {
        private int position;
        private String textContext;

        public int getPosition() {
            return position;
        }

        public String getTextContext() {
            return textContext;
        }
    }
}
