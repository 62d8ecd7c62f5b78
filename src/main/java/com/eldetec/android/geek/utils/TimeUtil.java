/*
 * Formats millisecond timestamps as date strings with fixed patterns, using Chinese locale
 * conventions.
 */
package com.eldetec.android.geek.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间均为毫秒
 */
public class TimeUtil {

    public static final String DEFAULT_HOUR_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DEFAULT_YEAR_FORMAT = "yyyy年MM月dd日";

    public static String getDateToString(long time, String pattern) {
        // A new formatter per call, so no SimpleDateFormat, which is not thread-safe, is shared
        // between threads; the device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String getDateToStringss(long time) {
        return getDateToString(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateToStringday(long time) {
        return getDateToString(time, "yyyy.MM.dd");
    }

    public static String getTimeToString(long time) {
        return getDateToString(time, DEFAULT_HOUR_MINUTE_FORMAT);
    }
}
