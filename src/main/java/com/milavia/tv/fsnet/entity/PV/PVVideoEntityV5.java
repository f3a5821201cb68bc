/*
 * Short-video play info with the same mp4 and h265 lists as PVMediaEntityV5, but it does not
 * extend EntityBase and so has no isOK. Only video and mp4 have setters, so selected and h265
 * cannot be changed through this class.
 */
package com.milavia.tv.fsnet.entity.PV;

import java.io.Serializable;
import java.util.List;

/**
 * 短视频播放信息: video 为视频 id, selected 为服务端默认清晰度
 */
public class PVVideoEntityV5 implements Serializable {

    private String video;
    private String selected;
    private List<PVVideoEntityDetialInfoV5> mp4;
    private List<PVVideoEntityDetialInfoV5> h265;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getSelected() {
        return selected;
    }

    public List<PVVideoEntityDetialInfoV5> getMp4() {
        return mp4;
    }

    public void setMp4(List<PVVideoEntityDetialInfoV5> mp4) {
        this.mp4 = mp4;
    }

    public List<PVVideoEntityDetialInfoV5> getH265() {
        return h265;
    }
}
