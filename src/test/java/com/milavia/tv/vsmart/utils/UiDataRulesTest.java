/*
 * Saves entities through FSDB and reads them back through FSDataUtil's converters, then checks how
 * DateUtils.getTime renders publish times. openDatabase initialises FSDB before every test.
 * video() builds a VMISVideoInfo with a fixed duration and channel name, so copies coming back
 * from the database can be compared field by field.
 */
package com.milavia.tv.vsmart.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PlayHistory;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the collection, history and like screens keep and show, and the news rows' publish time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UiDataRulesTest {

    @Before
    public void openDatabase() {
        FSDB.instance().init(RuntimeEnvironment.getApplication());
    }

    private static VMISVideoInfo video(String misVid, String newsId, String title, String template) {
        VMISVideoInfo info = new VMISVideoInfo();
        info.setMis_vid(misVid);
        info.setNews_id(newsId);
        info.setTitle(title);
        info.setTemplate(template);
        // Stored as "1:05" and expected back as "01:05", so the round trip reformats the duration.
        info.setDuration("1:05");
        VMISVideoInfo.FsVideoExtend extend = new VMISVideoInfo.FsVideoExtend();
        extend.setCp_name("频道一");
        info.setExtend(extend);
        return info;
    }

    @Test
    public void collectedAndWatchedVideosListBackAsSaved() {
        FSDB.instance().getMyCollectionAPI().addMyCollection(
                FSDataUtil.videoInfoToCollection(video("m1", "", "第一集", "video")));
        List<VMISVideoInfo> collected = FSDataUtil.collectionToVMISVideoInfo(
                FSDB.instance().getMyCollectionAPI().getAllMyCollection(true));
        assertEquals(1, collected.size());
        assertEquals("第一集", collected.get(0).getTitle());
        assertEquals("video", collected.get(0).getTemplate());
        assertEquals("01:05", collected.get(0).getDuration());
        assertEquals("频道一", collected.get(0).getExtend().getCp_name());

        // as the player saves it: title in subtitle, template in type, duration in ms
        PlayHistory history = new PlayHistory();
        history.setMis_vid("m2");
        history.setSubtitle("第二集");
        history.setType("media");
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s, hence "01:02:05" below.
        history.setDuration(3725000);
        FSDB.instance().getPlayHistoryAPI().addPlayHistory(history);
        VMISVideoInfo watched = FSDataUtil.historyToVMISVideoInfo(
                FSDB.instance().getPlayHistoryAPI().getAllPlayHistory(true)).get(0);
        assertEquals("第二集", watched.getTitle());
        assertEquals("media", watched.getTemplate());
        assertEquals("01:02:05", watched.getDuration());
    }

    @Test
    public void photoNewsLikesAreKeptByNewsIdOthersByMisVid() {
        // With template "pnews", the like is stored under news_id "n3" and not under mis_vid "m3".
        VMISVideoInfo news = video("m3", "n3", "图文", "pnews");
        FSDB.instance().getPersonLikeAPI().addNewLike(FSDataUtil.videoInfo2PersonLike(news, news.getTemplate()));
        assertNotNull(FSDB.instance().getPersonLikeAPI().getLikeById("n3"));
        assertNull(FSDB.instance().getPersonLikeAPI().getLikeById("m3"));

        // With template "vnews", the same call keys by mis_vid "m4" instead.
        VMISVideoInfo clip = video("m4", "n4", "视频", "vnews");
        FSDB.instance().getPersonLikeAPI().addNewLike(FSDataUtil.videoInfo2PersonLike(clip, clip.getTemplate()));
        assertNotNull(FSDB.instance().getPersonLikeAPI().getLikeById("m4"));
    }

    @Test
    public void publishTimeReadsAsMinutesHoursDaysThenDate() {
        // getTime takes seconds, so the milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // The extra 10 s keeps each value past its boundary, so 5 min 10 s still reads as 5
        // minutes whatever the test's timing.
        assertEquals("5分钟前", DateUtils.getTime(now - 5 * 60 - 10));
        assertEquals("3小时前", DateUtils.getTime(now - 3 * 3600 - 10));
        assertEquals("2天前", DateUtils.getTime(now - 2 * 86400 - 10));
        long old = now - 30L * 86400;
        // 30 days falls past the day range, so a full date is expected, formatted the same way in
        // the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(old * 1000)), DateUtils.getTime(old));
        assertEquals("", DateUtils.getTime(null));
    }
}
