/*
 * Callback for stream lookup results: the play URL with its info hashes and H.265 flag, the
 * current and available resolutions, a failure, and a network-success signal.
 */
package com.milavia.tv.vsmart.play;

import com.milavia.tv.fsnet.entity.PV.FSResolution;

import java.util.List;

/**
 * FSStreamer 取流结果的回调
 */
public interface StreamCallback {

    void onRecievePlayURL(String infohash, String f_infohash, String url, boolean isH265);

    void onFail(Exception e);

    void onResolution(FSResolution cur, List<FSResolution> all);

    void onNtwkSuc();
}
