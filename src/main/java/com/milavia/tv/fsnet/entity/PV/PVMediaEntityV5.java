/*
 * Long-video play-info response with two lists of PVVideoEntityDetialInfoV5, one under mp4 and one
 * under h265, each entry covering one resolution. All fields are read-only here, and any of them
 * may be null.
 */
package com.milavia.tv.fsnet.entity.PV;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.io.Serializable;
import java.util.List;

/**
 * 长视频(媒体)播放信息: episode 为剧集 id, selected 为服务端默认清晰度
 */
public class PVMediaEntityV5 extends EntityBase implements Serializable {

    private String episode;
    private String selected;
    private List<PVVideoEntityDetialInfoV5> mp4;
    private List<PVVideoEntityDetialInfoV5> h265;

    public String getEpisode() {
        return episode;
    }

    public String getSelected() {
        return selected;
    }

    public List<PVVideoEntityDetialInfoV5> getMp4() {
        return mp4;
    }

    public List<PVVideoEntityDetialInfoV5> getH265() {
        return h265;
    }
}
