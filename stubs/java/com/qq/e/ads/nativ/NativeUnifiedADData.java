// Stand-in for the GDT (Tencent) ad SDK's NativeUnifiedADData: the members the app reads of a native ad
// (NativeUnifiedAD makes them).
package com.qq.e.ads.nativ;

import java.util.List;

public interface NativeUnifiedADData {

    String getTitle();

    String getDesc();

    String getImgUrl();

    List<String> getImgList();

    int getAdPatternType();

    int getECPMLevel();

    int getVideoDuration();

    void setVideoMute(boolean mute);

    void startVideo();

    void pauseVideo();
}
