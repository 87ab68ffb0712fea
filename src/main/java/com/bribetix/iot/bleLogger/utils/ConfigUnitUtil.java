package com.bribetix.iot.bleLogger.utils;

/**
 * The temperature unit byte of an NFC logger: 0 ℃, 1 ℉.
 */
public class ConfigUnitUtil {

    public static String getStrUnit(int unit) {
        return unit == 0 ? "℃" : "℉";
    }

    public static int getIntUnit(String unit) {
        return "℉".equals(unit) ? 1 : 0;
    }
}
