/*
 * Maps a two-byte device type field to a hex code, and maps that code to a display name or a
 * humidity flag. getType builds the "0x…" form the constants are written in, and humidityDevice
 * and getDeviceType compare against those constants with string switches.
 */
package com.bribetix.iot.bleLogger.utils;

import android.text.TextUtils;

import unnamed.BinaryUtil;

public class LoggerTypeUtil {
    /**
     * These codes are in the form getType returns; a string switch matches exactly, so letter case
     * must agree with getType's output.
     */
    public final static String DEVICE_TYPE_LOGET8 = "0x3308";
    public final static String DEVICE_TYPE_RC17N = "0x1011";
    public final static String DEVICE_TYPE_TI1S = "0xC211";
    public final static String DEVICE_TYPE_TI2S = "0xC221";
    public final static String DEVICE_TYPE_TLOGB100 = "0xC0A1";
    public final static String DEVICE_TYPE_TLOGB100H = "0xC1A1";
    public final static String DEVICE_TYPE_TLOGB100E = "0xC3A1";
    public final static String DEVICE_TYPE_TLOGB100EH = "0xC4A1";
    public final static String DEVICE_TYPE_TLOGB100EC = "0xC5A1";
    public final static String DEVICE_TYPE_TLOGB100EL = "0xC6A1";
    public final static String DEVICE_TYPE_BLOGB100H = "0xB1A0";

    /**
     * Reads only the first two bytes and swaps their order before hex conversion: bytes {0x11,
     * 0x10} give "0x1011", which equals DEVICE_TYPE_RC17N. An array shorter than two bytes throws.
     */
    public static String getType(byte[] byteType) {
        // 字节序反转后转为十六进制
        return "0x" + BinaryUtil.bytesToHexString(new byte[]{byteType[1], byteType[0]});
    }

    /**
     * True for exactly three codes; null or empty returns false before the switch, which would
     * throw on null.
     */
    public static boolean humidityDevice(String type){
        if (TextUtils.isEmpty(type))
            return false;
        switch (type) {
            case DEVICE_TYPE_TLOGB100H:
            case DEVICE_TYPE_BLOGB100H:
            case DEVICE_TYPE_TLOGB100EH:
                return true;
            default:
                return false;
        }
    }

    /**
     * Null, empty and unrecognised codes all fall back to the "LogEt 8 BLE" name.
     */
    public static String getDeviceType(String type) {
        String strType = "LogEt 8 BLE";
        if (TextUtils.isEmpty(type))
            return strType;
        switch (type) {
            case DEVICE_TYPE_TI1S:
                strType = "TI-1S";
                break;
            case DEVICE_TYPE_TI2S:
                strType = "TI-2S";
                break;
            case DEVICE_TYPE_RC17N:
                strType = "RC-17N";
                break;
            case DEVICE_TYPE_TLOGB100:
                strType = "Tlog B100";
                break;
            case DEVICE_TYPE_TLOGB100H:
                strType = "Tlog B100H";
                break;
            case DEVICE_TYPE_TLOGB100E:
                strType = "Tlog B100E";
                break;
            case DEVICE_TYPE_TLOGB100EH:
                strType = "Tlog B100EH";
                break;
            case DEVICE_TYPE_TLOGB100EC:
                strType = "Tlog B100EC";
                break;
            case DEVICE_TYPE_TLOGB100EL:
                strType = "Tlog B100EL";
                break;
            case DEVICE_TYPE_BLOGB100H:
                strType = "Blog B100EH";
                break;
            default:
                strType = "LogEt 8 BLE";
        }
        return strType;
    }

}
