/*
 * Turns a Unix timestamp in seconds into relative publish-time text by formatting it as
 * "yyyy-MM-dd HH:mm:ss" and handing that string to StringUtil.getDateFromNow.
 */
package com.milavia.tv.vsmart.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发布时间显示："刚刚"、"x分钟前"、"x小时前"、"x天前"，更早的显示日期
 */
public class DateUtils {

    /**
     * @param time 发布时间，Unix 秒
     */
    public static String getTime(Long time) {
        if (time == null) {
            return "";
        }
        // Seconds become milliseconds for Date, e.g. 1 becomes 1000; formatting uses the default
        // time zone.
        String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000));
        return StringUtil.getDateFromNow(createTime);
    }
}
