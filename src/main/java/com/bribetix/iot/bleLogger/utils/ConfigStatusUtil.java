package com.bribetix.iot.bleLogger.utils;

import android.content.Context;

import java.text.ParseException;

import unnamed.BinaryUtil;

/**
 * The alarm state an NFC logger keeps for each limit: total time past it in seconds (four bytes)
 * and how often it was passed (two bytes), lowest byte first.
 */
public class ConfigStatusUtil {

    public static String getStrTHStatusDuration(Context context, byte[] bytes) {
        return ConfigStartDelayUtil.getStrDuration(context, BinaryUtil.toUInt32(bytes));
    }

    public static String getStrTLStatusDuration(Context context, byte[] bytes) {
        return getStrTHStatusDuration(context, bytes);
    }

    public static int getStrTHCount(byte[] bytes) {
        return BinaryUtil.toUInt16(bytes);
    }

    public static int getStrTLCount(byte[] bytes) {
        return getStrTHCount(bytes);
    }

    /** The start time "yyyy-MM-dd HH:mm:ss" moved on by the seconds in the four bytes; "--" if unreadable. */
    public static String getStatusStartTime(String startTime, byte[] offset) {
        try {
            long start = DateUtils.stringToLongLocal(startTime, "yyyy-MM-dd HH:mm:ss");
            return DateUtils.formatDate(start + BinaryUtil.toUInt32(offset), "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            return "--";
        }
    }
}
