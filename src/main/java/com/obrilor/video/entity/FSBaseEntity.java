/*
 * Groups the play SDK's Gson entities: a PlayV6 is one definition, with a code, a display name and
 * one PlayDetial file per codec, and each file carries its infohash, byte size and CDN address.
 */
package com.obrilor.video.entity;

import java.util.List;

/**
 * 播放 SDK 的实体：清晰度（PlayV6）与其下各编码的文件（PlayDetial）。
 */
public class FSBaseEntity {

    public static class PlayV6 {
        protected String code;
        protected String name;
        protected List<PlayDetial> playinfo;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public List<PlayDetial> getPlayinfo() {
            return playinfo;
        }
    }

    public static class PlayDetial {
        /**
         * These fields are protected rather than private so the decorator subclass can copy a
         * parsed instance into its own fields.
         */
        protected String codec;
        protected String filename;
        protected String infohash;
        protected long filesize;
        protected String cdn_url;

        public String getCodec() {
            return codec;
        }

        public String getFilename() {
            return filename;
        }

        public String getInfohash() {
            return infohash;
        }

        public long getFilesize() {
            return filesize;
        }

        public String getCdn_url() {
            return cdn_url;
        }
    }
}
