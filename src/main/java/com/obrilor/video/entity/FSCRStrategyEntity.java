/*
 * Gson-filled, read-only start-up strategy for the play SDK: a uc value plus the default play and
 * download definitions.
 */
package com.obrilor.video.entity;

/**
 * 播放 SDK 初始化策略（Gson）：uc 与默认播放、下载清晰度。
 */
public class FSCRStrategyEntity {
    private String uc;
    private String play;
    private String download;

    public String getUc() {
        return uc;
    }

    public String getPlay() {
        return play;
    }

    public String getDownload() {
        return download;
    }
}
