/*
 * Builds a relative-time label and small date helpers. Each SimpleDateFormat is created per call
 * with the default locale and time zone.
 */
package com.yixia.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示与比较
 */
public class DateUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 距今多久：不到 1 分钟“刚刚”，不到 1 小时“N分钟前”，不到 1 天“N小时前”，不到 7 天“N天前”，
     * 再早显示日期：今年的“MM-dd”，往年的“yyyy-MM-dd”。time 为毫秒；10 位的秒值按秒换算。
     */
    public static String getTimeDiff(long time) {
        // Values below 100000000000 are taken as seconds, so 1500000000 becomes 1500000000000 ms.
        if (time < 100000000000L) {
            time = time * 1000L;
        }
        long now = System.currentTimeMillis();
        // Integer division gives whole units: a diff of 150000 ms is "2分钟前". A time in the future
        // makes diff negative and falls under "刚刚".
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        // Years are compared as strings in the default time zone, which chooses between "MM-dd"
        // and "yyyy-MM-dd".
        String year = format(now, "yyyy");
        if (year.equals(format(time, "yyyy"))) {
            return format(time, "MM-dd");
        }
        return format(time, "yyyy-MM-dd");
    }

    public static String format(long time, String pattern) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd" 这一天 0 点的毫秒值；解析不了为 0
     */
    public static long getDayLongTime(String day) {
        try {
            // Parsed as midnight in the default time zone; a null day raises NullPointerException,
            // which is caught and gives 0 like an unparsable string.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(day).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 两个时刻相隔 48 小时以上
     */
    public static boolean isOver48Hour(long from, long to) {
        // Strictly greater, so exactly 48 hours gives false; the order of the arguments does not
        // matter.
        return Math.abs(to - from) > 2 * DAY;
    }

    /**
     * 两个时刻相隔 24 小时以上
     */
    public static boolean isThe24Hour(long now, long before) {
        return Math.abs(now - before) > DAY;
    }
}
