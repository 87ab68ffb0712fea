/*
 * Holds one logger record as plain values that are set through the setters and read back through
 * the getters. It is Serializable, so it can be put in an Intent or Bundle.
 */
package com.bribetix.iot.bleLogger.data.model;

import java.io.Serializable;

/**
 * One record read from a logger: its time, values and event flags.
 */
public class DataDetail implements Serializable {

    /**
     * LoggerMainActivity sorts records by passing the method name "getLogTime" as a string, so
     * renaming this getter needs the same change there.
     */
    private String logTime;
    private double temperature;
    private double humidity;
    /**
     * mark, pause and stop read 0 until a setter changes them.
     */
    private int mark;
    private int pause;
    private int stop;

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getHumidity() {
        return humidity;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }
}
