/*
 * Holds episode-level data; its Definition is a plain mutable bean that pairs a definition's code
 * and display name with a file size, and it does not check the values set.
 */
package com.obrilor.video.mobile.entity;

/**
 * 媒体剧集实体
 */
public class FSMediaEpisodeEntity {

    /**
     * 清晰度：码率代码（tv/dvd/hd/sdvd）、名称、文件大小
     */
    public static class Definition {
        private String code;
        private String name;
        private long fileSize;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }
    }
}
