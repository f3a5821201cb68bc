/*
 * Collects, per fragment id, which short videos, topics and news items were shown, and sends them
 * through STAT.reportExposure in batches. The add methods append ids to pipe-separated buffers
 * keyed by fragment id. A fragment is flushed once one of its buffers reaches 400 characters, and
 * reportAll flushes every fragment registered through setFragmentShowed. A flush sends all three
 * buffers of one fragment together and then drops them, so the next add starts fresh buffers. All
 * state lives in the single instance and the static fragment list, with no synchronization.
 */
package com.milavia.tv.vsmart.utils;

import android.text.TextUtils;

import com.milavia.tv.fsnet.entity.bean.VideoInfoExposure;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotAppExposureUtil {

    private static HotAppExposureUtil ourInstance = new HotAppExposureUtil();
    /**
     * Static list of fragment names waiting for reportAll; setFragmentShowed keeps it free of
     * duplicates and reportAll empties it.
     */
    private static List<String> mFragmentShowed = new ArrayList<String>();

    public static HotAppExposureUtil getInstance() {
        return ourInstance;
    }

    /**
     * Each buffer is keyed by fragment id and holds ids joined by "|", e.g. "11|22|33".
     */
    HashMap<String, StringBuilder> mTopicInfoList = new HashMap<String, StringBuilder>();
    HashMap<String, VideoInfoExposure> mVideoInfoList = new HashMap<String, VideoInfoExposure>();
    HashMap<String, StringBuilder> mNewsInfoList = new HashMap<String, StringBuilder>();
    HashMap<String, StringBuilder> mHotVideoInfoList = new HashMap<String, StringBuilder>();

    /**
     * Ids already accepted by addNewNews or addNewTopic, shared by all fragments and by both
     * kinds; this class never removes from it, so each such id is taken once per instance.
     */
    List<String> cacheList = new ArrayList<String>();

    private final int REPORT_DURATION = 60000 * 2;
    private HotAppExposureUtil() {
    }

    /**
     * Video ids are not deduplicated, unlike news and topic ids.
     */
    public void addNew(String fragmentid, String videoid, String videoStp) {
        if(TextUtils.isEmpty(fragmentid) || TextUtils.isEmpty(videoid)) return;

        VideoInfoExposure videoInfoExposure = mVideoInfoList.get(fragmentid);
        if(videoInfoExposure == null) {
            videoInfoExposure = new VideoInfoExposure();
            videoInfoExposure.setVideoIDList(new StringBuilder());
            videoInfoExposure.setVideoStp(new StringBuilder());
            mVideoInfoList.put(fragmentid, videoInfoExposure);
        }
        StringBuilder builders = videoInfoExposure.getVideoIDList();
        StringBuilder videoStpBuilder = videoInfoExposure.getVideoStp();

        if(builders.length() > 0) {
            builders.append("|" + videoid);
        }else {
            builders.append(videoid);
        }

        // An empty stp is written as "null" so the stp list keeps one entry per video id and the
        // two lists stay aligned by position.
        if(TextUtils.isEmpty(videoStp)) videoStp = "null";
        if(videoStpBuilder.length() > 0) {
            videoStpBuilder.append("|" + videoStp);
        }else {
            videoStpBuilder.append(videoStp);
        }

        // Only the video id list length is checked; at 400 characters the whole fragment,
        // including any topic and news ids, is flushed under the "shortvideo" name.
        if(builders.length() >= 400) {
            reportExposure("shortvideo", fragmentid);
        }
    }

    public void addNewNews(String fragmentid, String newid) {
        if(TextUtils.isEmpty(fragmentid) || TextUtils.isEmpty(newid)) return;

        if(cacheList.contains(newid)) return;

        StringBuilder builders = mNewsInfoList.get(fragmentid);
        if(builders == null) {
            builders = new StringBuilder();
            mNewsInfoList.put(fragmentid, builders);
        }

        // Wrapping both sides in "|" matches whole ids only: in "|12|345|" the search for "|34|"
        // fails, so 34 is not taken for a repeat of 345.
        int idx = ("|" + builders + "|").indexOf("|" + newid + "|");
        if(idx == -1) {
            if(builders.length() > 0) {
                builders.append("|" + newid);
            }else {
                builders.append(newid);
            }
            cacheList.add(newid);
        }

        // News alone never passes the check in reportExposure, so a news-only buffer past 400
        // characters stays in place and is retried on every later call.
        if(builders.length() >= 400) {
            reportExposure("", fragmentid);
        }
    }

    public void addNewTopic(String fragmentid, String topicid) {
        if(TextUtils.isEmpty(fragmentid) || TextUtils.isEmpty(topicid)) return;

        if(cacheList.contains(topicid)) return; //check topic if is reported already

        StringBuilder builders = mTopicInfoList.get(fragmentid);
        if(builders == null) {
            builders = new StringBuilder();
            mTopicInfoList.put(fragmentid, builders);
        }

        int idx = ("|" + builders + "|").indexOf("|" + topicid + "|");
        if(idx == -1) {
            if(builders.length() > 0) {
                builders.append("|" + topicid);
            }else {
                builders.append(topicid);
            }
            cacheList.add(topicid);
        }

        if(builders.length() >= 400) {
            reportExposure("", fragmentid);
        }

    }

    /**
     * Registers a fragment for the next reportAll; names compare with equals, so a repeat is
     * ignored.
     */
    public void setFragmentShowed(String fragmetName) {
        if(TextUtils.isEmpty(fragmetName)) return;

        if(fragmetName == null) return;
        for(String name : mFragmentShowed) {
            if(name.equals(fragmetName)) return;
        }

        mFragmentShowed.add(fragmetName);
    }

    /**
     * Flushes each registered fragment under "shortvideo"; fragments with nothing buffered return
     * early inside reportExposure, and the list is cleared either way.
     */
    public void reportAll() {
        for(String name : mFragmentShowed) {
            reportExposure("shortvideo", name);
        }

        mFragmentShowed.clear();
    }

    private void reportExposure(String appName,String fragmentName) {
        if(TextUtils.isEmpty(fragmentName)) return;

        StringBuilder videoid = null, videoStp = null;
        VideoInfoExposure videoInfoExposure = mVideoInfoList.get(fragmentName);
        if(videoInfoExposure != null) {
            videoid = videoInfoExposure.getVideoIDList();
            videoStp = videoInfoExposure.getVideoStp();
        }
        StringBuilder topicid = mTopicInfoList.get(fragmentName);
        StringBuilder newid = mNewsInfoList.get(fragmentName);

        String videoids = "";
        String topicids = "";
        String newids = "";
        String videoStps = "";

        if(videoid != null) {
            videoids = videoid.toString();
        }

        if(topicid != null) {
            topicids = topicid.toString();
        }

        if(newid != null) {
            newids = newid.toString();
        }

        if(videoStp != null) {
            videoStps = videoStp.toString();
        }

        // Nothing is sent and nothing is removed when there are no video and no topic ids, even if
        // news ids are buffered.
        if(TextUtils.isEmpty(videoids) && TextUtils.isEmpty(topicids)) return;

        STAT.instance().reportExposure(appName, fragmentName, videoids, topicids, newids, FSVPlusApp.mFSVPlusApp, videoStps, fragmentName);

        // The news buffer is removed together with the others once it has been sent.
        mVideoInfoList.remove(fragmentName);
        mTopicInfoList.remove(fragmentName);
        mNewsInfoList.remove(fragmentName);

    }
}
