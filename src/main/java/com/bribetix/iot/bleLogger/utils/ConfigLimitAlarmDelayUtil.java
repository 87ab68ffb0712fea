package com.bribetix.iot.bleLogger.utils;

import android.content.Context;

import com.bribetix.iot.R;

/**
 * The alarm delay of a limit of an NFC logger in minutes (two bytes, lowest first), shown as
 * "01h30min" with the hour and minute labels.
 */
public class ConfigLimitAlarmDelayUtil {

    public static int getIntAlarmDelay(byte[] bytes) {
        return ConfigStartDelayUtil.getIntStartDelay(bytes);
    }

    public static byte[] getByteAlarmDelay(int minutes) {
        return ConfigStartDelayUtil.getByteStartDelay(minutes);
    }

    public static String getStrAlarmDelayNFC(Context context, int minutes) {
        return ConfigStartDelayUtil.getStrStartDelayNFC(context, minutes);
    }

    public static int getIntAlarmDelayNFC(Context context, String text) {
        return ConfigStartDelayUtil.getIntStartDelayNFC(context, text);
    }

    /** In minutes alone, e.g. "90min". */
    public static String getStrAlarmDelay(Context context, int minutes) {
        return minutes + context.getString(R.string.logger_minute);
    }
}
