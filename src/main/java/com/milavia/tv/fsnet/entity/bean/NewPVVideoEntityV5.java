/*
 * Short video play info: a video string plus a playlist of PlaylistDTO entries, each with code,
 * name and a list of PlayinfoDTO files. The filename, filesize and infohash fields of PlayinfoDTO
 * match the ones FSBaseEntityPlayVideoDecortor copies from PVVideoEntityDetialInfoV5.
 */
package com.milavia.tv.fsnet.entity.bean;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 短视频播放信息
 */
public class NewPVVideoEntityV5 extends EntityBase implements Serializable {
    private String video;
    private List<PlaylistDTO> playlist;

    public String getVideo() {
        return video;
    }

    public List<PlaylistDTO> getPlaylist() {
        return playlist;
    }

    public static class PlaylistDTO implements Serializable {
        private String code;
        private String name;
        private List<PlayinfoDTO> playinfo;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public List<PlayinfoDTO> getPlayinfo() {
            return playinfo;
        }

        public static class PlayinfoDTO implements Serializable {
            private String filename;
            /**
             * filesize is a string, so byte math needs parsing, and a null or non-numeric value
             * must be handled.
             */
            private String filesize;
            private String infohash;

            public String getFilename() {
                return filename;
            }

            public String getFilesize() {
                return filesize;
            }

            public String getInfohash() {
                return infohash;
            }
        }
    }
}
