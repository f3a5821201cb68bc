/*
 * Formats numbers and times for display: counts shortened with 万 and 亿, a posting time turned into
 * a relative age, and a number of seconds turned into a clock string.
 */
package com.milavia.tv.vsmart.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 */

public class StringUtil {

    private static final double THOUSAND = 1000;
    private static final long DAY = 24 * 60 * 60 * 1000;
    private static final long HOUR = 60 * 60 * 1000;
    private static final long MINTUE = 60 * 1000;

    /**
     * Counts from 1 to 9999 print as they are; larger ones are rounded to one decimal of 万
     * (10,000) or 亿 (100,000,000), e.g. 12345 scales to 12.345, rounds to 12 and prints "1.2万".
     * Zero and negative counts fall through to the plain number.
     */
    public static String getCommentNum(long l) {
        if (l > 0 && l < THOUSAND) {
            return String.valueOf(l);
        } else if (l >= THOUSAND && l < 10000) {
            return String.valueOf(l);
        } else if (l >= 10000 && l < (10000 * 10000)) {
            double v = Double.valueOf(l);
            double value = Math.round(v * 10 / 10000) / 10.0;
            return String.valueOf(value + "万");
        } else if (l >= (10000 * 10000)) {
            double v = Double.valueOf(l);
            double value = Math.round(v * 10 / (10000 * 10000)) / 10.0;
            return String.valueOf(value + "亿");
        }
        return l + "";
    }

    /**
     * Under 60 minutes gives minutes (0 gives 刚刚), then hours up to a day, then days up to 5 days.
     * Beyond that, createTime is cut before its last ":", dropping the seconds. A difference
     * exactly on a boundary, a negative one, or an unparsable createTime gives "".
     */
    public static String getDateFromNow(String createTime) {
        // Parsing uses the device's default time zone, so createTime is read as local time and
        // compared with the system clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        Date create = null;
        try {
            create = sdf.parse(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        long l = now.getTime() - create.getTime();
        long min = 0;
        long hour = 0;
        long day = 0;
        String message = "";
        // The first two ranges overlap between 59 and 60 minutes; the first branch wins there, so
        // 59.5 minutes gives "59分钟前".
        if (l > 0 && l < 60 * MINTUE) { //1小时之内
            min = l / MINTUE;
            if (min == 0) {
                message = "刚刚";
            } else {
                message = String.format("%d分钟前", min);
            }
        } else if (l > 59 * MINTUE && l < DAY) { // 1天之内
            // Hours are truncated: 150 minutes gives "2小时前".
            hour = l / HOUR;
            message = String.format("%d小时前", hour);
        } else if (l > DAY && l < 5 * DAY) { //5天之内
            // Days are truncated: 47 hours gives "1天前".
            day = l / DAY;
            message = String.format("%d天前", day);
        } else if (l > 5 * DAY) {
            message = createTime.substring(0, createTime.lastIndexOf(":"));
        }
        return message;
    }


    /*
      * 秒转 时分秒 (mm:ss or hh:mm:ss)
      */
    public static String getTime(int seconds) {
        int hours;
        int minutes;

        // Under 60 seconds only the seconds are shown, after "00" minutes, e.g. 7 gives "00:07"
        // and 42 gives "00:42".
        if (seconds < 10) {
            return "00:0" + seconds;
        }

        if (seconds < 60) {
            return "00:" + seconds;
        }

        // Under an hour the result is mm:ss with each part padded to two digits, e.g. 605 gives 10
        // minutes and 5 seconds, "10:05".
        if (seconds < (60 * 60)) {
            minutes = seconds / 60;
            seconds = seconds - minutes * 60;
            if (minutes < 10) {
                if (seconds < 10) {
                    return "0" + minutes + ":0" + seconds;
                } else {
                    return "0" + minutes + ":" + seconds;
                }
            } else {
                if (seconds < 10) {
                    return minutes + ":0" + seconds;
                } else {
                    return minutes + ":" + seconds;
                }
            }
        } else {
            // From one hour up the result is hh:mm:ss; hours are padded to at least two digits but
            // not capped, e.g. 3725 gives 1 hour with 125 s left, then 2 minutes and 5 seconds,
            // "01:02:05".
            hours = seconds / (60 * 60);
            seconds = seconds - hours * (60 * 60);

            minutes = seconds / 60;
            seconds = seconds - minutes * 60;

            if (hours < 10) {
                if (minutes < 10) {
                    if (seconds < 10) {
                        return "0" + hours + ":0" + minutes + ":0" + seconds;
                    } else {
                        return "0" + hours + ":0" + minutes + ":" + seconds;
                    }
                } else {
                    if (seconds < 10) {
                        return "0" + hours + ":" + minutes + ":0" + seconds;
                    } else {
                        return "0" + hours + ":" + minutes + ":" + seconds;
                    }
                }
            } else {
                if (minutes < 10) {
                    if (seconds < 10) {
                        return hours + ":0" + minutes + ":0" + seconds;
                    } else {
                        return hours + ":0" + minutes + ":" + seconds;
                    }
                } else {
                    if (seconds < 10) {
                        return hours + ":" + minutes + ":0" + seconds;
                    } else {
                        return hours + ":" + minutes + ":" + seconds;
                    }
                }
            }
        }
    }
}
