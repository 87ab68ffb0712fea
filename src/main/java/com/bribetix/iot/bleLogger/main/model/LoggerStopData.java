package com.bribetix.iot.bleLogger.main.model;

import java.io.Serializable;

/**
 * The settings and state a logger reports when its recording is read out.
 */
public class LoggerStopData implements Serializable {

    /** 0: the vendor's own logger, whose reports carry the web address. */
    private int loggerProperty;
    /** 0: statistics records, otherwise current records. */
    private int storageType;

    public int getLoggerProperty() {
        return loggerProperty;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }
}
