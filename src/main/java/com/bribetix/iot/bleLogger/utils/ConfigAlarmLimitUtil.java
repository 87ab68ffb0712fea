package com.bribetix.iot.bleLogger.utils;

/**
 * Temperatures as an NFC logger keeps them: two bytes, a signed count of tenths of a degree,
 * lowest byte first. 400.0 marks an unset high limit, -400.0 an unset low one, -100.0 a sensor
 * error.
 */
public class ConfigAlarmLimitUtil {

    public static double getDoubleAlarmLimit(byte[] bytes) {
        short tenths = (short) ((bytes[0] & 0xff) | (bytes[1] << 8));
        return tenths / 10.0;
    }

    public static byte[] getByteAlarmLimit(double value) {
        int tenths = (int) Math.round(value * 10);
        return new byte[]{(byte) tenths, (byte) (tenths >> 8)};
    }

    /**
     * The number of a limit as shown, e.g. "-20.5 ℃" or "-20.5℃" with unit "℃", read in that unit.
     */
    public static double getDoubleAlarmLimit(String limit, String unit) {
        return Double.parseDouble(limit.replace(unit, "").trim());
    }
}
