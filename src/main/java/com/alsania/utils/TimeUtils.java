package com.alsania.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of army records. Times may come as seconds, milliseconds or a digit string of either.
 */
public class TimeUtils {

    private static String format(String pattern, long time) {
        long millis = time < 100000000000L ? time * 1000L : time;
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** "MM-dd HH:mm". */
    public static String formatTime(long time) {
        return format("MM-dd HH:mm", time);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** A digit string is read as a time; other text is shown as it is. */
    public static String formatTime(String time) {
        return isDigits(time) ? formatTime(Long.parseLong(time)) : (time == null ? "" : time);
    }

    public static String formatDate(String time) {
        return isDigits(time) ? formatDate(Long.parseLong(time)) : (time == null ? "" : time);
    }

    private static boolean isDigits(String s) {
        return s != null && s.matches("\\d{1,18}");
    }

    public static String formatDate(Date date) {
        return date == null ? "" : formatDate(date.getTime());
    }
}
