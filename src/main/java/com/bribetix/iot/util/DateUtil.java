package com.bribetix.iot.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Compares dates written as text with the current time.
 */
public class DateUtil {

    /**
     * Patterns tried in order when reading a date text: a full timestamp first, then a date alone.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Compares the date in date, written "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" in the phone's
     * time zone, with now. Returns 1 when it lies in the future (for an expiry date: not yet
     * expired), -1 when it lies in the past and 0 when it is exactly now or the text cannot be
     * read as a date.
     */
    public static int compare_date(String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return 0;
        }
        long now = System.currentTimeMillis();
        if (parsed.getTime() > now) {
            return 1;
        } else if (parsed.getTime() < now) {
            return -1;
        }
        return 0;
    }

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(date.trim());
            } catch (ParseException e) {
                // Try the next pattern.
            }
        }
        return null;
    }
}
