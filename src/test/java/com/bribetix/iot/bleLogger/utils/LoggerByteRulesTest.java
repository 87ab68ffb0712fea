/*
 * Checks the lookup and decoding rules in the bleLogger utils. LoggerTypeUtil turns two reversed
 * bytes into a hex code and maps codes to names and a humidity flag. The work-status and NFC
 * data-type utils map numbers to strings through a Context, and MarkEventUtil unpacks 8-byte mark
 * records into DataDetail objects.
 */
package com.bribetix.iot.bleLogger.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bribetix.iot.bleLogger.data.model.DataDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerByteRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loggerTypeFromReversedBytes() {
        // The bytes come in reverse order: {0x08, 0x33} reads as 0x3308, written with upper-case
        // hex digits.
        assertEquals("0x3308", LoggerTypeUtil.getType(new byte[]{0x08, 0x33}));
        assertEquals("0xC1A1", LoggerTypeUtil.getType(new byte[]{(byte) 0xA1, (byte) 0xC1}));
        assertEquals("Tlog B100H", LoggerTypeUtil.getDeviceType("0xC1A1"));
        assertEquals("LogEt 8 BLE", LoggerTypeUtil.getDeviceType("0x9999"));
        assertTrue(LoggerTypeUtil.humidityDevice("0xC1A1"));
        assertFalse(LoggerTypeUtil.humidityDevice("0xC0A1"));
        // A null code gives false rather than an exception.
        assertFalse(LoggerTypeUtil.humidityDevice(null));
    }

    @Test
    public void workStatusAndDataTypes() {
        assertEquals("Recording", LoggerWorkStatusUtil.getDeviceWorkStatus(context, 7));
        assertEquals("Stopped", LoggerWorkStatusUtil.getDeviceWorkStatus(context, 9));
        // Status 42 gives Inactive, as do no other values tested here.
        assertEquals("Inactive", LoggerWorkStatusUtil.getDeviceWorkStatus(context, 42));
        assertEquals("Average", NfcDataTypeUtil.getStrDataType(context, 0));
        assertEquals("MKT", NfcDataTypeUtil.getStrDataType(context, 1));
        // For 0 and 1 the string and int directions of the data-type mapping match each other.
        assertEquals(0, NfcDataTypeUtil.getIntDataType(context, "Average"));
        assertEquals(1, NfcDataTypeUtil.getIntDataType(context, "MKT"));
        assertEquals("Statistics data", NfcDataStorageTypeUtil.getStrDataStorageType(context, 0));
        assertEquals("Current data", NfcDataStorageTypeUtil.getStrDataStorageType(context, 3));
        // Here the two directions differ: 3 gives Current data, while Current data gives back 1.
        assertEquals(1, NfcDataStorageTypeUtil.getIntDataStorageType(context, "Current data"));
    }

    @Test
    public void markEventsDecodeTimeValuesAndFlags() {
        // 2026-03-07 09:41:15, -25.3 (253 tenths), humidity 45.6 (456 tenths), mark and stop set
        int year = 26, month = 3, day = 7, hour = 9, minute = 41, second = 15, temp = 253, hum = 456;
        byte[] record = new byte[8];
        // Byte 0 holds the flag bits, 0b1101 = 13; with it the decoder is expected to give mark 1,
        // stop 1, pause 0 and a negative temperature.
        record[0] = (byte) (0b1000 | 0b100 | 0b1);
        // The second goes in bits 7..2: 15 << 2 = 60.
        record[1] = (byte) (second << 2);
        // The low bit of the month goes in bit 7 above the year: (3 & 1) << 7 | 26 = 154, which
        // becomes -102 as a byte.
        record[2] = (byte) (((month & 1) << 7) | year);
        // The day goes in bits 7..3 and the rest of the month below it: 7 << 3 | 3 >> 1 = 57.
        record[3] = (byte) ((day << 3) | (month >> 1));
        // The low three bits of the temperature tenths go in bits 7..5 above the hour: (253 & 7) =
        // 5, and 5 << 5 | 9 = 169.
        record[4] = (byte) (((temp & 0b111) << 5) | hour);
        // The rest of the tenths: 253 >> 3 = 31.
        record[5] = (byte) (temp >> 3);
        // The low two bits of the humidity tenths go in bits 7..6 above the minute: 456 & 3 = 0,
        // so the byte is just 41.
        record[6] = (byte) (((hum & 0b11) << 6) | minute);
        // The rest of the humidity tenths: 456 >> 2 = 114.
        record[7] = (byte) (hum >> 2);
        byte[] data = new byte[16];
        System.arraycopy(record, 0, data, 0, 8);
        // The second 8-byte slot starts with 0xFF, and with it the decoder returns only the first
        // record.
        data[8] = -1;

        List<DataDetail> marks = MarkEventUtil.getMarkEvent(data);
        assertEquals(1, marks.size());
        DataDetail detail = marks.get(0);
        assertEquals("2026-03-07 09:41:15", detail.getLogTime());
        // 253 tenths gives 25.3, made negative by the flag byte; the delta of 0 asks for an exact
        // match.
        assertEquals(-25.3, detail.getTemperature(), 0.0);
        assertEquals(45.6, detail.getHumidity(), 0.0);
        assertEquals(1, detail.getMark());
        assertEquals(0, detail.getPause());
        assertEquals(1, detail.getStop());
    }
}
