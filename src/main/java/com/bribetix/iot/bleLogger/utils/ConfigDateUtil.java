package com.bribetix.iot.bleLogger.utils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as an NFC logger keeps them: year since 2000 (signed, so an erased 0xFF reads 1999),
 * month, day of the week, day, hour, minute, second, and a spare zero byte.
 */
public class ConfigDateUtil {

    /** "yyyy-MM-dd HH:mm:ss" from the first seven bytes. */
    public static String getStartTimeStr(byte[] bytes) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", 2000 + bytes[0], bytes[1] & 0xff,
                bytes[3] & 0xff, bytes[4] & 0xff, bytes[5] & 0xff, bytes[6] & 0xff);
    }

    /** The time now in the time zone given as "UTC +08:00", as eight bytes. */
    public static byte[] setTime(String timeZone) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(timeZone.replace("UTC", "GMT").replace(" ", "")));
        return new byte[]{(byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) (now.get(Calendar.DAY_OF_WEEK) - 1), (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND), 0};
    }
}
