package com.milavia.tv.vsmart.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Counts and durations as the feed, comments and player show them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilTest {

    @Test
    public void countsSwitchToWanAndYi() {
        assertEquals("9999", StringUtil.getCommentNum(9999));
        assertEquals("1.2万", StringUtil.getCommentNum(12345));
        assertEquals("1.0亿", StringUtil.getCommentNum(100000000L));
        assertEquals("0", StringUtil.getCommentNum(0));
    }

    @Test
    public void secondsShowAsMinutesAndHours() {
        assertEquals("00:07", StringUtil.getTime(7));
        assertEquals("01:05", StringUtil.getTime(65));
        assertEquals("01:02:05", StringUtil.getTime(3725));
    }

    /** A creation time in another form shows no age instead of crashing the list. */
    @Test
    public void unreadableTimeShowsNoAge() {
        assertEquals("", StringUtil.getDateFromNow("2024-03-02"));
    }
}
