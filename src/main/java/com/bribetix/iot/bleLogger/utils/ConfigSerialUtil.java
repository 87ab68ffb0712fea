package com.bribetix.iot.bleLogger.utils;

import java.nio.charset.StandardCharsets;

/**
 * The serial number of an NFC logger: ASCII text, padded with zero bytes.
 */
public class ConfigSerialUtil {

    public static String getSerialStr(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.US_ASCII).trim();
    }
}
