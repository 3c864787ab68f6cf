/*
 * Formats the current instant in a fixed GMT+08:00 zone whatever the device zone is; a new
 * formatter is built per call, so no formatter state is shared between threads.
 */
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * 北京时间（GMT+8）的当前时间，按 pattern 格式化
     */
    public static String getBeijingNowTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date());
    }
}
