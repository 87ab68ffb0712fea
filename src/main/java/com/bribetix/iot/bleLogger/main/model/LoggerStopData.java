/*
 * Carries a logger's read-out report as plain fields: identity and versions, units and intervals,
 * times, minimum and maximum temperature, one high and one low limit, status values and counters.
 * Values are set and read only through the accessors. The class derives nothing, checks nothing
 * and keeps no field in step with another. Most values are Strings; the rest are ints.
 */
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
    /**
     * String fields default to null, so a report that never sets one hands null to whoever reads
     * it.
     */
    private String loggerType;
    private String loggerSerial;
    private String protocolVersion;
    private String firmwareVersion;
    private String unit;
    private String language;
    private String dataType;
    private String startDelay;
    private String samplingInterval;
    /**
     * samplingInterval and loggerInterval have int twins, samplingIntervalInt and
     * loggerIntervalInt. Each setter writes only its own field, so both forms have to be set.
     */
    private String loggerInterval;
    private String timeZone;
    private String currentTemp;
    private String configTime;
    private String startTime;
    private String lastSamplingTime;
    private String syncTime;
    private String samplingDuration;
    private String loggerDuration;
    private String maxTemp;
    private String minTemp;
    /**
     * The high1 and low1 groups each hold a limit, a delay and a type as Strings, with no check
     * that the high limit lies above the low one.
     */
    private String high1TempLimit;
    private String high1TempLimitDelay;
    private String high1TempLimitType;
    private String low1TempLimit;
    private String low1TempLimitDelay;
    private String low1TempLimitType;
    /**
     * th1StatusDuration and tl1StatusDuration are Strings, while their status and count fields
     * further down are ints.
     */
    private String th1StatusDuration;
    private String tl1StatusDuration;
    private String tripInformation;
    /**
     * workStatusStr and workStatus are separate fields; setting one leaves the other as it was.
     */
    private String workStatusStr;
    private int workStatus;
    /**
     * int fields default to 0, so an unset status or count reads as 0 and cannot be told apart
     * from a reported 0.
     */
    private int ledFlashing;
    private int samplingIntervalInt;
    private int loggerIntervalInt;
    private int storageCapacity;
    private int samplingCount;
    /**
     * samplingCount and loggerCount are independent ints; nothing here ties either one to
     * storageCapacity.
     */
    private int loggerCount;
    private int th1Status;
    private int th1StatusCount;
    private int tl1Status;
    private int tl1StatusCount;

    /**
     * loggerProperty has no setter, so an instance built through the setters keeps the default 0.
     */
    public int getLoggerProperty() {
        return loggerProperty;
    }

    public int getStorageType() {
        return storageType;
    }

    /**
     * Any int is stored. The field's note gives 0 its own meaning and treats every other value
     * alike.
     */
    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public String getLoggerType() {
        return loggerType;
    }

    /**
     * loggerType and the other identity fields accept null and store it; each setter simply
     * replaces the value.
     */
    public void setLoggerType(String loggerType) {
        this.loggerType = loggerType;
    }

    /**
     * Returned exactly as set, with no trimming or formatting.
     */
    public String getLoggerSerial() {
        return loggerSerial;
    }

    public void setLoggerSerial(String loggerSerial) {
        this.loggerSerial = loggerSerial;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(String startDelay) {
        this.startDelay = startDelay;
    }

    /**
     * Returns the text form; getSamplingIntervalInt returns the number, and the two can differ if
     * only one was set.
     */
    public String getSamplingInterval() {
        return samplingInterval;
    }

    public void setSamplingInterval(String samplingInterval) {
        this.samplingInterval = samplingInterval;
    }

    /**
     * Text twin of getLoggerIntervalInt; neither setter updates the other.
     */
    public String getLoggerInterval() {
        return loggerInterval;
    }

    public void setLoggerInterval(String loggerInterval) {
        this.loggerInterval = loggerInterval;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getConfigTime() {
        return configTime;
    }

    public void setConfigTime(String configTime) {
        this.configTime = configTime;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * configTime, startTime, lastSamplingTime and syncTime are Strings in whatever form their
     * setter received, and nothing here parses them.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLastSamplingTime() {
        return lastSamplingTime;
    }

    public void setLastSamplingTime(String lastSamplingTime) {
        this.lastSamplingTime = lastSamplingTime;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public String getSamplingDuration() {
        return samplingDuration;
    }

    public void setSamplingDuration(String samplingDuration) {
        this.samplingDuration = samplingDuration;
    }

    public String getLoggerDuration() {
        return loggerDuration;
    }

    public void setLoggerDuration(String loggerDuration) {
        this.loggerDuration = loggerDuration;
    }

    /**
     * maxTemp and minTemp are held as Strings, so comparing them needs parsing by the caller.
     */
    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getHigh1TempLimit() {
        return high1TempLimit;
    }

    public void setHigh1TempLimit(String high1TempLimit) {
        this.high1TempLimit = high1TempLimit;
    }

    public String getHigh1TempLimitDelay() {
        return high1TempLimitDelay;
    }

    public void setHigh1TempLimitDelay(String high1TempLimitDelay) {
        this.high1TempLimitDelay = high1TempLimitDelay;
    }

    public String getHigh1TempLimitType() {
        return high1TempLimitType;
    }

    public void setHigh1TempLimitType(String high1TempLimitType) {
        this.high1TempLimitType = high1TempLimitType;
    }

    public String getLow1TempLimit() {
        return low1TempLimit;
    }

    public void setLow1TempLimit(String low1TempLimit) {
        this.low1TempLimit = low1TempLimit;
    }

    public String getLow1TempLimitDelay() {
        return low1TempLimitDelay;
    }

    public void setLow1TempLimitDelay(String low1TempLimitDelay) {
        this.low1TempLimitDelay = low1TempLimitDelay;
    }

    public String getLow1TempLimitType() {
        return low1TempLimitType;
    }

    public void setLow1TempLimitType(String low1TempLimitType) {
        this.low1TempLimitType = low1TempLimitType;
    }

    public String getTh1StatusDuration() {
        return th1StatusDuration;
    }

    public void setTh1StatusDuration(String th1StatusDuration) {
        this.th1StatusDuration = th1StatusDuration;
    }

    public String getTl1StatusDuration() {
        return tl1StatusDuration;
    }

    public void setTl1StatusDuration(String tl1StatusDuration) {
        this.tl1StatusDuration = tl1StatusDuration;
    }

    public String getTripInformation() {
        return tripInformation;
    }

    /**
     * As far as this class goes, tripInformation is free text.
     */
    public void setTripInformation(String tripInformation) {
        this.tripInformation = tripInformation;
    }

    /**
     * Returns the text form of the work status; getWorkStatus returns the int form, which is set
     * separately.
     */
    public String getWorkStatusStr() {
        return workStatusStr;
    }

    public void setWorkStatusStr(String workStatusStr) {
        this.workStatusStr = workStatusStr;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public int getLedFlashing() {
        return ledFlashing;
    }

    public void setLedFlashing(int ledFlashing) {
        this.ledFlashing = ledFlashing;
    }

    /**
     * Set independently of setSamplingInterval. For example, setting the int to 60 leaves the
     * String null until it is set too.
     */
    public int getSamplingIntervalInt() {
        return samplingIntervalInt;
    }

    public void setSamplingIntervalInt(int samplingIntervalInt) {
        this.samplingIntervalInt = samplingIntervalInt;
    }

    public int getLoggerIntervalInt() {
        return loggerIntervalInt;
    }

    /**
     * Like setSamplingIntervalInt, this changes only the int field.
     */
    public void setLoggerIntervalInt(int loggerIntervalInt) {
        this.loggerIntervalInt = loggerIntervalInt;
    }

    public int getStorageCapacity() {
        return storageCapacity;
    }

    /**
     * Stored as given, with no check against samplingCount or loggerCount.
     */
    public void setStorageCapacity(int storageCapacity) {
        this.storageCapacity = storageCapacity;
    }

    public int getSamplingCount() {
        return samplingCount;
    }

    public void setSamplingCount(int samplingCount) {
        this.samplingCount = samplingCount;
    }

    public int getLoggerCount() {
        return loggerCount;
    }

    public void setLoggerCount(int loggerCount) {
        this.loggerCount = loggerCount;
    }

    /**
     * th1Status and tl1Status are plain ints; this class does not fix which values mean an alarm.
     */
    public int getTh1Status() {
        return th1Status;
    }

    public void setTh1Status(int th1Status) {
        this.th1Status = th1Status;
    }

    public int getTh1StatusCount() {
        return th1StatusCount;
    }

    /**
     * Counts are stored without bounds, so a negative value is kept as given.
     */
    public void setTh1StatusCount(int th1StatusCount) {
        this.th1StatusCount = th1StatusCount;
    }

    public int getTl1Status() {
        return tl1Status;
    }

    public void setTl1Status(int tl1Status) {
        this.tl1Status = tl1Status;
    }

    public int getTl1StatusCount() {
        return tl1StatusCount;
    }

    /**
     * Last setter of the class; like the others, it only assigns its field.
     */
    public void setTl1StatusCount(int tl1StatusCount) {
        this.tl1StatusCount = tl1StatusCount;
    }
}
