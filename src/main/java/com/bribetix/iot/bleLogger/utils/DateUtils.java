package com.bribetix.iot.bleLogger.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts between date texts, Dates and timestamps. Patterns are SimpleDateFormat patterns such
 * as "yyyy-MM-dd HH:mm:ss", always written with ASCII digits. Unless a method names another time
 * zone, texts are read and written in the phone's time zone.
 * <p>
 * Mind the units: formatDate1 takes milliseconds, while formatDate, dateToLong, stringToLong
 * and stringToLongLocal work in seconds since 1970-01-01 UTC.
 */
public class DateUtils {

    /**
     * Formats a timestamp in milliseconds, e.g. Date.getTime().
     */
    public static String formatDate1(long millis, String pattern) {
        return newFormat(pattern).format(new Date(millis));
    }

    /**
     * Formats a timestamp in seconds, e.g. System.currentTimeMillis() / 1000.
     */
    public static String formatDate(long seconds, String pattern) {
        return newFormat(pattern).format(new Date(seconds * 1000L));
    }

    /**
     * Returns the current time formatted with pattern.
     */
    public static String getTodayDate(String pattern) {
        return newFormat(pattern).format(new Date());
    }

    /**
     * Reads text written in pattern as a time in the time zone timeZoneId, such as "GMT+00:00".
     *
     * @throws ParseException when text does not start with a date in pattern
     */
    public static Date stringToDate(String text, String pattern, String timeZoneId) throws ParseException {
        SimpleDateFormat format = newFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return format.parse(text);
    }

    /**
     * Returns the date as seconds since 1970-01-01 UTC.
     */
    public static long dateToLong(Date date) {
        return date.getTime() / 1000L;
    }

    /**
     * Reads text written in pattern in the phone's time zone and returns it in seconds. The
     * difference of two results is a span in seconds, e.g. 2678400 for 31 days.
     *
     * @throws ParseException when text does not start with a date in pattern
     */
    public static long stringToLong(String text, String pattern) throws ParseException {
        return dateToLong(newFormat(pattern).parse(text));
    }

    /**
     * The same reading as {@link #stringToLong}: a local time text, the inverse of
     * {@link #formatDate(long, String)}.
     *
     * @throws ParseException when text does not start with a date in pattern
     */
    public static long stringToLongLocal(String text, String pattern) throws ParseException {
        return stringToLong(text, pattern);
    }

    private static SimpleDateFormat newFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }
}
