package com.bribetix.iot.bleLogger.utils;

import android.content.Context;

import com.bribetix.iot.R;

import java.util.Locale;

/**
 * The start delay of an NFC logger in minutes (two bytes, lowest first), shown as "01h30min" with
 * the hour and minute labels; and spans of time in seconds as text.
 */
public class ConfigStartDelayUtil {

    public static int getIntStartDelay(byte[] bytes) {
        return (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8;
    }

    public static byte[] getByteStartDelay(int minutes) {
        return new byte[]{(byte) minutes, (byte) (minutes >> 8)};
    }

    public static String getStrStartDelayNFC(Context context, int minutes) {
        return String.format(Locale.US, "%02d%s%02d%s", minutes / 60, context.getString(R.string.logger_hour),
                minutes % 60, context.getString(R.string.logger_minute));
    }

    /** Minutes from text such as "01h30min"; the number before each label. */
    public static int getIntStartDelayNFC(Context context, String text) {
        String hour = context.getString(R.string.logger_hour);
        String minute = context.getString(R.string.logger_minute);
        int h = text.indexOf(hour);
        int m = text.indexOf(minute, h + hour.length());
        return Integer.parseInt(text.substring(0, h).trim()) * 60 + Integer.parseInt(text.substring(h + hour.length(), m).trim());
    }

    /** A span of seconds as days, hours, minutes and seconds, e.g. "1d 02h 03min 04s"; "--" below 0. */
    public static String getStrDuration(Context context, int seconds) {
        if (seconds < 0) {
            return "--";
        }
        String text = String.format(Locale.US, "%02d%s %02d%s %02d%s", seconds / 3600 % 24, context.getString(R.string.logger_hour),
                seconds / 60 % 60, context.getString(R.string.logger_minute), seconds % 60, context.getString(R.string.logger_second));
        return seconds >= 86400 ? seconds / 86400 + context.getString(R.string.logger_day) + " " + text : text;
    }
}
