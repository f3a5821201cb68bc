/*
 * Holds two StringBuilder fields, videoIDList and videoStp; the getters return the stored builders
 * themselves, so appends made by callers change this object's state.
 */
package com.milavia.tv.fsnet.entity.bean;

public  class VideoInfoExposure {


    StringBuilder videoIDList;
    StringBuilder videoStp;


    public StringBuilder getVideoIDList() {
        return videoIDList;
    }

    public void setVideoIDList(StringBuilder videoIDList) {
        this.videoIDList = videoIDList;
    }

    public StringBuilder getVideoStp() {
        return videoStp;
    }

    public void setVideoStp(StringBuilder videoStp) {
        this.videoStp = videoStp;
    }
}
