package com.bribetix.iot.bleLogger.utils;

import java.util.Locale;

/**
 * The time zone of a logger: its offset from UTC in minutes, a signed two-byte number.
 */
public class ConfigTimeZoneUtil {

    /** Text such as "UTC +08:00" from the high and the low byte of the offset. */
    public static String getTimeZoneStr(byte high, byte low) {
        int minutes = (short) ((high << 8) | (low & 0xff));
        int abs = Math.abs(minutes);
        return String.format(Locale.US, "UTC %s%02d:%02d", minutes < 0 ? "-" : "+", abs / 60, abs % 60);
    }

    /** The low and the high byte of the offset from text such as "UTC +08:00". */
    public static byte[] getTimeZoneByte(String text) {
        String[] hourMinute = text.substring(5).split(":");
        int minutes = (text.charAt(4) == '-' ? -1 : 1) * (Integer.parseInt(hourMinute[0]) * 60 + Integer.parseInt(hourMinute[1]));
        return new byte[]{(byte) minutes, (byte) (minutes >> 8)};
    }
}
