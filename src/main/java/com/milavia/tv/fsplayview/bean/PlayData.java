/*
 * Carries what a play page hands to the play view, all in public mutable fields. These are the
 * video and its parameters, the callback, the root view and its size, the container, the
 * background, flags, related videos, and the resolution list with the current choice.
 */
package com.milavia.tv.fsplayview.bean;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayer.iplay.IPlayCallback;

import java.util.List;

/**
 * 播放数据：播放页交给播放组件的视频、尺寸、回调与清晰度
 */
public class PlayData {
    public VMISVideoInfo info;
    public VideoParam videoParam;
    public IPlayCallback playCallback;
    public ViewGroup playRootView;
    public int playRootViewWidth;
    public int playRootViewHeight;
    public FrameLayout playViewContainer;
    public Drawable playBackground;
    public boolean isDownload = false;
    public boolean isPlayerActivity = false;
    /**
     * Starts at -1 until the caller sets a position.
     */
    public int curPosition = -1;
    public List<VMISVideoInfo> relationVideos;
    public List<FSResolution> resolutions;
    public FSResolution curResolution;
    public String activityType;
}
