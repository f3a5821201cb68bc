/*
 * Gathers the topic and video ids shown for one search and sends them with the search keywords
 * through STAT.reportExposure under "search". addTopicId and addVideoId append ids to two
 * pipe-separated lists, skipping repeats. reportExposure sends both lists and then empties them,
 * so each call covers the ids added since the previous send.
 */
package com.milavia.tv.vsmart.utils;

import android.text.TextUtils;

import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;

public class SearchResultExposureUtil {

    private static SearchResultExposureUtil ourInstance = new SearchResultExposureUtil();

    public static SearchResultExposureUtil getInstance() {
        return ourInstance;
    }

    StringBuilder topicList = new StringBuilder();
    StringBuilder videoList = new StringBuilder();

    public void addTopicId(String id) {
        if(TextUtils.isEmpty(id)) return;

        // Ids are compared whole: with "|" around both the list and the id, "12" does not match
        // inside "123".
        int index = ("|" + topicList + "|").indexOf("|" + id + "|");
        if(index != -1) return;

        String str = topicList.length() > 0 ? "|" + id : id;

        topicList.append(str);
    }

    public void addVideoId(String id) {
        if(TextUtils.isEmpty(id)) return;

        int index = ("|" + videoList + "|").indexOf("|" + id + "|");
        if(index != -1) return;

        String str = videoList.length() > 0 ? "|" + id : id;

        videoList.append(str);
    }

    public void reportExposure(String keywords) {

        // An empty keywords string returns before anything is sent, leaving the collected ids for
        // a later call.
        if(keywords.isEmpty()) return;

        if(topicList.length() <= 0 && videoList.length() <= 0) return;

        String topic = topicList.toString();
        String video = videoList.toString();
        String ny = "";
        String stp = "";
        String rel = keywords;

        STAT.instance().reportExposure("search", video, topic, ny, rel, FSVPlusApp.mFSVPlusApp, stp, "");

        topicList.delete(0, topicList.length());
        videoList.delete(0, videoList.length());
    }

}
