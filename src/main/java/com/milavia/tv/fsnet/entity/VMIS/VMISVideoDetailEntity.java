/*
 * Serves only to hold the nested Tag type, which pairs a tag label with a topic_id and backs the
 * tag list in VideoInfoEntity.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

/**
 * 视频详情
 */
public class VMISVideoDetailEntity implements Serializable {


    public static class Tag implements Serializable {
        private String tag;
        private String topic_id;

        public String getTag() {
            return tag;
        }

        public String getTopic_id() {
            return topic_id;
        }
    }
}
