/*
 * Decodes a buffer of 8-byte mark event records into DataDetail entries that carry a formatted
 * time, temperature, humidity and mark/pause/stop flags. Each field is cut from the 8-character
 * binary string BinaryUtil gives for a byte, sometimes joining characters from two bytes, and is
 * then parsed back as a base-2 number.
 */
package com.bribetix.iot.bleLogger.utils;

import com.bribetix.iot.bleLogger.data.model.DataDetail;

import java.util.ArrayList;
import java.util.List;

import unnamed.BinaryUtil;

public class MarkEventUtil {
    public static int INDEX_MARK_EVENT = 32;

    /**
     * The buffer length should be a multiple of 8, because a trailing partial record would index
     * past the end. A record whose first byte is -1 (all bits set) is skipped.
     */
    public static List<DataDetail> getMarkEvent(byte[] data) {
        List<DataDetail> list = new ArrayList<>();
        // 每条标记事件占8个字节
        for (int i = 0; i < data.length; i += 8) {
            if (data[i] != -1) {
                // The year is characters 1 to 7 of byte 2 plus 2000. The month joins characters 5
                // to 7 of byte 3 with character 0 of byte 2.
                String trueYear = BinaryUtil.toBinaryString(data[i + 2]).substring(1, 8);
                int year = BinaryUtil.parseInt(trueYear, 2) + 2000;
                String trueMonth = BinaryUtil.toBinaryString(data[i + 3]).substring(5, 8) + BinaryUtil.toBinaryString(data[i + 2]).substring(0, 1);
                String month = String.valueOf(BinaryUtil.parseInt(trueMonth, 2));
                // Month, day, hour, minute and second are zero-padded to two digits so logTime
                // keeps the form yyyy-MM-dd HH:mm:ss; month 3 becomes "03".
                if (BinaryUtil.parseInt(trueMonth, 2) < 10) {
                    month = "0" + month;
                }
                String trueDay = BinaryUtil.toBinaryString(data[i + 3]).substring(0, 5);
                String day = String.valueOf(BinaryUtil.parseInt(trueDay, 2));
                if (BinaryUtil.parseInt(trueDay, 2) < 10) {
                    day = "0" + day;
                }
                String trueHour = BinaryUtil.toBinaryString(data[i + 4]).substring(3, 8);
                String hour = String.valueOf(BinaryUtil.parseInt(trueHour, 2));
                if (BinaryUtil.parseInt(trueHour, 2) < 10) {
                    hour = "0" + hour;
                }
                String trueMinute = BinaryUtil.toBinaryString(data[i + 6]).substring(2, 8);
                String minute = String.valueOf(BinaryUtil.parseInt(trueMinute, 2));
                if (BinaryUtil.parseInt(trueMinute, 2) < 10) {
                    minute = "0" + minute;
                }
                String trueSecond = BinaryUtil.toBinaryString(data[i + 1]).substring(0, 6);
                String second = String.valueOf(BinaryUtil.parseInt(trueSecond, 2));
                if (BinaryUtil.parseInt(trueSecond, 2) < 10) {
                    second = "0" + second;
                }

                String logTime = year + "-" + month
                        + "-" + day + " " + hour
                        + ":" + minute + ":" + second;

                // Byte 0 holds the flags: character 7 is mark, 6 is pause, 5 is stop and 4 is the
                // temperature sign.
                int markEvent = BinaryUtil.parseInt(BinaryUtil.toBinaryString(data[i]).substring(7, 8), 2);
                int pauseEvent = BinaryUtil.parseInt(BinaryUtil.toBinaryString(data[i]).substring(6, 7), 2);
                int stopEvent = BinaryUtil.parseInt(BinaryUtil.toBinaryString(data[i]).substring(5, 6), 2);
                int signed = BinaryUtil.parseInt(BinaryUtil.toBinaryString(data[i]).substring(4, 5), 2);

                double temperature;
                //绝对值
                String tempValue = String.valueOf(BinaryUtil.parseInt(BinaryUtil.toBinaryString(data[i + 5]).substring(0, 8) + BinaryUtil.toBinaryString(data[i + 4]).substring(0, 3), 2));

                if (signed == 0) {
                    temperature = Double.parseDouble(tempValue) / 10;
                } else {
                    temperature = 0 - Double.parseDouble(tempValue) / 10;
                }

                // Humidity is 10 bits in tenths, made of byte 7 followed by characters 0 and 1 of
                // byte 6.
                double humidity = BinaryUtil.parseInt(BinaryUtil.toBinaryString(data[i + 7]).substring(0, 8) + BinaryUtil.toBinaryString(data[i + 6]).substring(0, 2), 2) / 10.0;


                DataDetail detail = new DataDetail();
                detail.setLogTime(logTime);

                // Rounding to one decimal removes floating-point residue left by the division.
                detail.setTemperature(Math.round(temperature*10)/10.0);
                detail.setHumidity(Math.round(humidity*10)/10.0);
                detail.setMark(markEvent);
                detail.setPause(pauseEvent);
                detail.setStop(stopEvent);
                list.add(detail);
            }

        }
        return list;
    }
}
