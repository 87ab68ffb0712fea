package com.bribetix.iot.bleLogger.utils;

import android.content.Context;

import com.bribetix.iot.R;

import java.util.Locale;

/**
 * Intervals of an NFC logger: whole minutes on the tag (two bytes, lowest first), seconds in the
 * app, shown as "01h30min" with the hour and minute labels.
 */
public class ConfigIntervalUtil {

    public static int getIntInterval(byte[] bytes) {
        return ((bytes[0] & 0xff) | (bytes[1] & 0xff) << 8) * 60;
    }

    public static byte[] getByteInterval(int seconds) {
        int minutes = seconds / 60;
        return new byte[]{(byte) minutes, (byte) (minutes >> 8)};
    }

    public static String getStrIntervalNFC(Context context, int seconds) {
        return ConfigStartDelayUtil.getStrStartDelayNFC(context, seconds / 60);
    }

    public static int getIntIntervalNFC(Context context, String text) {
        return ConfigStartDelayUtil.getIntStartDelayNFC(context, text) * 60;
    }

    /** With seconds as well, e.g. "00h05min00s". */
    public static String getStrInterval(Context context, int seconds) {
        return String.format(Locale.US, "%02d%s%02d%s%02d%s", seconds / 3600, context.getString(R.string.logger_hour),
                seconds / 60 % 60, context.getString(R.string.logger_minute), seconds % 60, context.getString(R.string.logger_second));
    }
}
