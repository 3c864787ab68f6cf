/*
 * Turns server times in seconds since the epoch into relative text or dates.
 */
package com.nortezo.qqddapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（秒）转成显示用的文字
 */
public class TimeUtils {
    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 相对现在的时间：刚刚、x分钟前、x小时前、x天前，30 天以上显示日期
     */
    public static String fromToday(long time) {
        // Seconds elapsed; 7300 seconds is at least an hour but under a day, so it gives 7300 /
        // 3600 = 2, shown as 2小时前.
        long ago = System.currentTimeMillis() / 1000 - time;
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        } else if (ago < 30 * DAY) {
            return ago / DAY + "天前";
        }
        return getDateThis(time);
    }

    /**
     * 日期，如 2017-05-20
     */
    public static String getDateThis(long time) {
        // Seconds are multiplied by 1000 for Date, and the date is formatted in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time * 1000));
    }

    /**
     * 日期和时刻，如 2017-05-20 14:30
     */
    public static String getDateTimeThis(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000));
    }
}
