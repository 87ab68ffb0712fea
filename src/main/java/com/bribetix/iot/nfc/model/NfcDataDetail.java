package com.bribetix.iot.nfc.model;

import java.io.Serializable;

/**
 * One record read from an NFC logger's tag.
 */
public class NfcDataDetail implements Serializable {

    private String logTime;
    /** Current records: the temperature taken at logTime. */
    private double temperature;
    /** Statistics records: the highest, lowest and average temperature of the interval. */
    private double maxTemperature;
    private double minTemperature;
    private double avgTemperature;
    /** 1 when the record is past a limit, else 0. */
    private int alarmType;

    public NfcDataDetail(String logTime, double temperature, int alarmType) {
        this.logTime = logTime;
        this.temperature = temperature;
        this.alarmType = alarmType;
    }

    public NfcDataDetail(String logTime, double maxTemperature, double minTemperature, double avgTemperature, int alarmType) {
        this.logTime = logTime;
        this.maxTemperature = maxTemperature;
        this.minTemperature = minTemperature;
        this.avgTemperature = avgTemperature;
        this.alarmType = alarmType;
    }

    public String getLogTime() {
        return logTime;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getMaxTemperature() {
        return maxTemperature;
    }

    public double getMinTemperature() {
        return minTemperature;
    }

    public double getAvgTemperature() {
        return avgTemperature;
    }
}
