/*
 * Read-only content item for a channel page, with ids, display strings, a template and an optional
 * ExtendDTO holding the cp_* fields and a subscribe flag.
 */
package com.milavia.tv.fsnet.entity.bean;

import java.io.Serializable;

/**
 * 频道页内容: mid 即 mis_vid
 */
public class ContentsDTO implements Serializable {
    private String content_id;
    private String mid;
    private String name;
    private String still;
    private String icon;
    private String template;
    private String stp;
    private String duration;
    private String aword;
    /**
     * isvip, isfee and display_ratio stay strings; any boolean or numeric reading is left to
     * callers, and null means never filled.
     */
    private String isvip;
    private String isfee;
    private String display_ratio;
    /**
     * May be null, so check the result of getExtend() before reading the cp_* fields.
     */
    private ExtendDTO extend;

    public String getContent_id() {
        return content_id;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getStill() {
        return still;
    }

    public String getIcon() {
        return icon;
    }

    public String getTemplate() {
        return template;
    }

    public String getStp() {
        return stp;
    }

    public String getDuration() {
        return duration;
    }

    public String getAword() {
        return aword;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getIsfee() {
        return isfee;
    }

    public String getDisplay_ratio() {
        return display_ratio;
    }

    public ExtendDTO getExtend() {
        return extend;
    }

    public static class ExtendDTO implements Serializable {
        private String cp_id;
        private String cp_icon;
        private String cp_name;
        private String cp_aword;
        private String is_subscribe;

        public String getCp_id() {
            return cp_id;
        }

        /**
         * cp_id is the only writable field in ExtendDTO.
         */
        public void setCp_id(String cp_id) {
            this.cp_id = cp_id;
        }

        public String getCp_icon() {
            return cp_icon;
        }

        public String getCp_name() {
            return cp_name;
        }

        public String getCp_aword() {
            return cp_aword;
        }

        /**
         * A string flag here, unlike the int is_subscribe in Topic and TopicEntity.
         */
        public String getIs_subscribe() {
            return is_subscribe;
        }
    }
}
