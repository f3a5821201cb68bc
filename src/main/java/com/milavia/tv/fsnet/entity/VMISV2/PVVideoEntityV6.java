/*
 * Data holder for a video reply: a video string and a list of playlists, each with a code, a name
 * and play entries that describe one file by codec, filename, infohash and size. There are
 * accessors only, with no checks. Lists are stored and returned by reference, so changes a caller
 * makes show up in this object.
 */
package com.milavia.tv.fsnet.entity.VMISV2;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.util.List;

public class PVVideoEntityV6 extends EntityBase {

    private List<Playlist> playlist;
    private String video;

    public void setPlaylist(List<Playlist> playlist) {
        this.playlist = playlist;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public List<Playlist> getPlaylist() {
        return playlist;
    }

    public String getVideo() {
        return video;
    }

    /**
     * Playlist is an inner, non-static class, so code that creates one needs an enclosing
     * PVVideoEntityV6 instance.
     */
    public class Playlist{
        private String code;
        private List<PlayInfo> playinfo;
        private String name;

        public void setCode(String code) {
            this.code = code;
        }

        public void setPlayinfo(List<PlayInfo> playinfo) {
            this.playinfo = playinfo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public List<PlayInfo> getPlayinfo() {
            return playinfo;
        }

        public String getName() {
            return name;
        }

        /**
         * PlayInfo is nested inside Playlist the same way and needs a Playlist instance to be
         * created.
         */
        public class PlayInfo {
            private String codec;
            private String filename;
            private String infohash;
            /**
             * This is a long, so it reads 0 when never set, while the string fields stay null.
             */
            private long filesize;

            public void setCodec(String codec) {
                this.codec = codec;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public void setInfohash(String infohash) {
                this.infohash = infohash;
            }

            public void setFilesize(long filesize) {
                this.filesize = filesize;
            }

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
        }
    }

}
