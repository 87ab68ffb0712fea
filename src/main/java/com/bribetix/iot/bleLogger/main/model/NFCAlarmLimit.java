/*
 * Holds up to six alarm-limit groups, T0 to T5, each made of ten flat fields with its own getter
 * and setter, plus limitNum. There is no array or indexed accessor, so code that walks the limits
 * has to map an index to a getter by name, for example index 2 to getT2TempLimit. Nothing ties
 * limitNum to which groups hold values. Unused groups keep null Strings and 0 ints, and Java
 * serialization carries all six groups whatever limitNum says.
 */
package com.bribetix.iot.bleLogger.main.model;

import java.io.Serializable;

/**
 * The alarm limits T0..T5 of an NFC logger as its tag holds them (limit, high or low name, delay
 * and alarm type, as shown), with each limit's alarm state read from the statistics: status,
 * start, count, total and first durations and first temperature.
 */
public class NFCAlarmLimit implements Serializable {

    /** How many of T0..T5 are set; T0..T(limitNum-1) are. */
    private int limitNum;
    /**
     * Group T0 is in use whenever limitNum is 1 or more. Its limit, name, delay, type, start time,
     * durations and first temperature are all Strings.
     */
    private String t0TempLimit;
    private String t0TempLimitName;
    private String t0TempLimitDelay;
    private String t0TempLimitType;
    private String t0StartTime;
    private String t0StatusDuration;
    private String t0StatusFirstDuration;
    private String t0StatusFirstTemp;
    /**
     * t0Status and t0StatusCount are ints and read 0 until set, which looks the same as a reported
     * 0.
     */
    private int t0Status;
    private int t0StatusCount;
    /**
     * T1 is in use when limitNum is at least 2; its fields mirror T0's one for one.
     */
    private String t1TempLimit;
    private String t1TempLimitName;
    private String t1TempLimitDelay;
    private String t1TempLimitType;
    private String t1StartTime;
    private String t1StatusDuration;
    private String t1StatusFirstDuration;
    private String t1StatusFirstTemp;
    private int t1Status;
    private int t1StatusCount;
    /**
     * T2 counts from limitNum 3 up. With limitNum 2, its fields stay null and 0 unless some code
     * sets them anyway.
     */
    private String t2TempLimit;
    private String t2TempLimitName;
    private String t2TempLimitDelay;
    private String t2TempLimitType;
    private String t2StartTime;
    private String t2StatusDuration;
    private String t2StatusFirstDuration;
    private String t2StatusFirstTemp;
    private int t2Status;
    private int t2StatusCount;
    /**
     * T3 needs a limitNum of at least 4.
     */
    private String t3TempLimit;
    private String t3TempLimitName;
    private String t3TempLimitDelay;
    private String t3TempLimitType;
    private String t3StartTime;
    private String t3StatusDuration;
    private String t3StatusFirstDuration;
    private String t3StatusFirstTemp;
    private int t3Status;
    private int t3StatusCount;
    /**
     * T4 needs a limitNum of at least 5.
     */
    private String t4TempLimit;
    private String t4TempLimitName;
    private String t4TempLimitDelay;
    private String t4TempLimitType;
    private String t4StartTime;
    private String t4StatusDuration;
    private String t4StatusFirstDuration;
    private String t4StatusFirstTemp;
    private int t4Status;
    private int t4StatusCount;
    /**
     * T5 is the last group and is in use only when limitNum is 6, the most this class can hold.
     */
    private String t5TempLimit;
    private String t5TempLimitName;
    private String t5TempLimitDelay;
    private String t5TempLimitType;
    private String t5StartTime;
    private String t5StatusDuration;
    private String t5StatusFirstDuration;
    private String t5StatusFirstTemp;
    /**
     * t5StatusCount is the last field of the last group; like every count it defaults to 0.
     */
    private int t5Status;
    private int t5StatusCount;

    /**
     * Read this before the groups. With 3, getT3TempLimit and the later getters hold no set limit.
     */
    public int getLimitNum() {
        return limitNum;
    }

    /**
     * Stored as given, with no range check, so a loop over the groups must keep its index within
     * 0..5 even if this value says more.
     */
    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public String getT0TempLimit() {
        return t0TempLimit;
    }

    /**
     * Setters store the String as passed, null included; nothing trims or validates the limit
     * text.
     */
    public void setT0TempLimit(String t0TempLimit) {
        this.t0TempLimit = t0TempLimit;
    }

    public String getT0TempLimitName() {
        return t0TempLimitName;
    }

    /**
     * The name is kept apart from the limit value, so changing one never alters the other.
     */
    public void setT0TempLimitName(String t0TempLimitName) {
        this.t0TempLimitName = t0TempLimitName;
    }

    public String getT0TempLimitDelay() {
        return t0TempLimitDelay;
    }

    /**
     * Delay and type are text like the limit; no unit is attached here.
     */
    public void setT0TempLimitDelay(String t0TempLimitDelay) {
        this.t0TempLimitDelay = t0TempLimitDelay;
    }

    public String getT0TempLimitType() {
        return t0TempLimitType;
    }

    public void setT0TempLimitType(String t0TempLimitType) {
        this.t0TempLimitType = t0TempLimitType;
    }

    public String getT0StartTime() {
        return t0StartTime;
    }

    /**
     * Held as text, so any ordering or arithmetic on it needs parsing first.
     */
    public void setT0StartTime(String t0StartTime) {
        this.t0StartTime = t0StartTime;
    }

    public String getT0StatusDuration() {
        return t0StatusDuration;
    }

    /**
     * The total and first durations are separate Strings; nothing checks that the first one fits
     * within the total.
     */
    public void setT0StatusDuration(String t0StatusDuration) {
        this.t0StatusDuration = t0StatusDuration;
    }

    public String getT0StatusFirstDuration() {
        return t0StatusFirstDuration;
    }

    public void setT0StatusFirstDuration(String t0StatusFirstDuration) {
        this.t0StatusFirstDuration = t0StatusFirstDuration;
    }

    public String getT0StatusFirstTemp() {
        return t0StatusFirstTemp;
    }

    /**
     * The first temperature is a String too, so comparing it with t0TempLimit needs both parsed.
     */
    public void setT0StatusFirstTemp(String t0StatusFirstTemp) {
        this.t0StatusFirstTemp = t0StatusFirstTemp;
    }

    public int getT0Status() {
        return t0Status;
    }

    /**
     * The status is a bare int; this class does not fix which values mean an alarm.
     */
    public void setT0Status(int t0Status) {
        this.t0Status = t0Status;
    }

    public int getT0StatusCount() {
        return t0StatusCount;
    }

    /**
     * The count is not tied to the durations or the start time; each is set on its own.
     */
    public void setT0StatusCount(int t0StatusCount) {
        this.t0StatusCount = t0StatusCount;
    }

    /**
     * From here on, each group repeats T0's accessors on its own fields; a T1 getter never reads
     * T0's data.
     */
    public String getT1TempLimit() {
        return t1TempLimit;
    }

    public void setT1TempLimit(String t1TempLimit) {
        this.t1TempLimit = t1TempLimit;
    }

    public String getT1TempLimitName() {
        return t1TempLimitName;
    }

    public void setT1TempLimitName(String t1TempLimitName) {
        this.t1TempLimitName = t1TempLimitName;
    }

    public String getT1TempLimitDelay() {
        return t1TempLimitDelay;
    }

    public void setT1TempLimitDelay(String t1TempLimitDelay) {
        this.t1TempLimitDelay = t1TempLimitDelay;
    }

    public String getT1TempLimitType() {
        return t1TempLimitType;
    }

    public void setT1TempLimitType(String t1TempLimitType) {
        this.t1TempLimitType = t1TempLimitType;
    }

    /**
     * T1's start time, unparsed text like T0's.
     */
    public String getT1StartTime() {
        return t1StartTime;
    }

    public void setT1StartTime(String t1StartTime) {
        this.t1StartTime = t1StartTime;
    }

    public String getT1StatusDuration() {
        return t1StatusDuration;
    }

    public void setT1StatusDuration(String t1StatusDuration) {
        this.t1StatusDuration = t1StatusDuration;
    }

    public String getT1StatusFirstDuration() {
        return t1StatusFirstDuration;
    }

    public void setT1StatusFirstDuration(String t1StatusFirstDuration) {
        this.t1StatusFirstDuration = t1StatusFirstDuration;
    }

    public String getT1StatusFirstTemp() {
        return t1StatusFirstTemp;
    }

    public void setT1StatusFirstTemp(String t1StatusFirstTemp) {
        this.t1StatusFirstTemp = t1StatusFirstTemp;
    }

    public int getT1Status() {
        return t1Status;
    }

    /**
     * Setting t1Status leaves t1StatusCount and the durations untouched.
     */
    public void setT1Status(int t1Status) {
        this.t1Status = t1Status;
    }

    public int getT1StatusCount() {
        return t1StatusCount;
    }

    public void setT1StatusCount(int t1StatusCount) {
        this.t1StatusCount = t1StatusCount;
    }

    public String getT2TempLimit() {
        return t2TempLimit;
    }

    /**
     * T2's limit. With limitNum below 3, the value here is not among the set limits.
     */
    public void setT2TempLimit(String t2TempLimit) {
        this.t2TempLimit = t2TempLimit;
    }

    public String getT2TempLimitName() {
        return t2TempLimitName;
    }

    public void setT2TempLimitName(String t2TempLimitName) {
        this.t2TempLimitName = t2TempLimitName;
    }

    /**
     * T2's delay as text, with no unit or range check.
     */
    public String getT2TempLimitDelay() {
        return t2TempLimitDelay;
    }

    public void setT2TempLimitDelay(String t2TempLimitDelay) {
        this.t2TempLimitDelay = t2TempLimitDelay;
    }

    public String getT2TempLimitType() {
        return t2TempLimitType;
    }

    public void setT2TempLimitType(String t2TempLimitType) {
        this.t2TempLimitType = t2TempLimitType;
    }

    public String getT2StartTime() {
        return t2StartTime;
    }

    public void setT2StartTime(String t2StartTime) {
        this.t2StartTime = t2StartTime;
    }

    public String getT2StatusDuration() {
        return t2StatusDuration;
    }

    public void setT2StatusDuration(String t2StatusDuration) {
        this.t2StatusDuration = t2StatusDuration;
    }

    public String getT2StatusFirstDuration() {
        return t2StatusFirstDuration;
    }

    public void setT2StatusFirstDuration(String t2StatusFirstDuration) {
        this.t2StatusFirstDuration = t2StatusFirstDuration;
    }

    public String getT2StatusFirstTemp() {
        return t2StatusFirstTemp;
    }

    public void setT2StatusFirstTemp(String t2StatusFirstTemp) {
        this.t2StatusFirstTemp = t2StatusFirstTemp;
    }

    public int getT2Status() {
        return t2Status;
    }

    /**
     * Like every status setter, this accepts any int, negatives included.
     */
    public void setT2Status(int t2Status) {
        this.t2Status = t2Status;
    }

    public int getT2StatusCount() {
        return t2StatusCount;
    }

    public void setT2StatusCount(int t2StatusCount) {
        this.t2StatusCount = t2StatusCount;
    }

    public String getT3TempLimit() {
        return t3TempLimit;
    }

    /**
     * T3's limit, counted only when limitNum is 4 or more.
     */
    public void setT3TempLimit(String t3TempLimit) {
        this.t3TempLimit = t3TempLimit;
    }

    public String getT3TempLimitName() {
        return t3TempLimitName;
    }

    public void setT3TempLimitName(String t3TempLimitName) {
        this.t3TempLimitName = t3TempLimitName;
    }

    public String getT3TempLimitDelay() {
        return t3TempLimitDelay;
    }

    public void setT3TempLimitDelay(String t3TempLimitDelay) {
        this.t3TempLimitDelay = t3TempLimitDelay;
    }

    public String getT3TempLimitType() {
        return t3TempLimitType;
    }

    public void setT3TempLimitType(String t3TempLimitType) {
        this.t3TempLimitType = t3TempLimitType;
    }

    public String getT3StartTime() {
        return t3StartTime;
    }

    public void setT3StartTime(String t3StartTime) {
        this.t3StartTime = t3StartTime;
    }

    public String getT3StatusDuration() {
        return t3StatusDuration;
    }

    public void setT3StatusDuration(String t3StatusDuration) {
        this.t3StatusDuration = t3StatusDuration;
    }

    public String getT3StatusFirstDuration() {
        return t3StatusFirstDuration;
    }

    /**
     * T3's first duration, with no check against t3StatusDuration.
     */
    public void setT3StatusFirstDuration(String t3StatusFirstDuration) {
        this.t3StatusFirstDuration = t3StatusFirstDuration;
    }

    public String getT3StatusFirstTemp() {
        return t3StatusFirstTemp;
    }

    public void setT3StatusFirstTemp(String t3StatusFirstTemp) {
        this.t3StatusFirstTemp = t3StatusFirstTemp;
    }

    public int getT3Status() {
        return t3Status;
    }

    /**
     * Changes only t3Status; t3StatusCount keeps its previous value.
     */
    public void setT3Status(int t3Status) {
        this.t3Status = t3Status;
    }

    public int getT3StatusCount() {
        return t3StatusCount;
    }

    public void setT3StatusCount(int t3StatusCount) {
        this.t3StatusCount = t3StatusCount;
    }

    public String getT4TempLimit() {
        return t4TempLimit;
    }

    /**
     * T4's limit text, in use when limitNum is 5 or 6.
     */
    public void setT4TempLimit(String t4TempLimit) {
        this.t4TempLimit = t4TempLimit;
    }

    public String getT4TempLimitName() {
        return t4TempLimitName;
    }

    public void setT4TempLimitName(String t4TempLimitName) {
        this.t4TempLimitName = t4TempLimitName;
    }

    public String getT4TempLimitDelay() {
        return t4TempLimitDelay;
    }

    public void setT4TempLimitDelay(String t4TempLimitDelay) {
        this.t4TempLimitDelay = t4TempLimitDelay;
    }

    public String getT4TempLimitType() {
        return t4TempLimitType;
    }

    public void setT4TempLimitType(String t4TempLimitType) {
        this.t4TempLimitType = t4TempLimitType;
    }

    public String getT4StartTime() {
        return t4StartTime;
    }

    /**
     * T4's start time, stored as text without parsing.
     */
    public void setT4StartTime(String t4StartTime) {
        this.t4StartTime = t4StartTime;
    }

    public String getT4StatusDuration() {
        return t4StatusDuration;
    }

    public void setT4StatusDuration(String t4StatusDuration) {
        this.t4StatusDuration = t4StatusDuration;
    }

    public String getT4StatusFirstDuration() {
        return t4StatusFirstDuration;
    }

    public void setT4StatusFirstDuration(String t4StatusFirstDuration) {
        this.t4StatusFirstDuration = t4StatusFirstDuration;
    }

    public String getT4StatusFirstTemp() {
        return t4StatusFirstTemp;
    }

    public void setT4StatusFirstTemp(String t4StatusFirstTemp) {
        this.t4StatusFirstTemp = t4StatusFirstTemp;
    }

    public int getT4Status() {
        return t4Status;
    }

    public void setT4Status(int t4Status) {
        this.t4Status = t4Status;
    }

    public int getT4StatusCount() {
        return t4StatusCount;
    }

    /**
     * Stored as given; a count of 0 cannot be told apart from one never set.
     */
    public void setT4StatusCount(int t4StatusCount) {
        this.t4StatusCount = t4StatusCount;
    }

    public String getT5TempLimit() {
        return t5TempLimit;
    }

    /**
     * T5's limit fills the last slot; a limitNum of 6 puts all six groups in use.
     */
    public void setT5TempLimit(String t5TempLimit) {
        this.t5TempLimit = t5TempLimit;
    }

    public String getT5TempLimitName() {
        return t5TempLimitName;
    }

    public void setT5TempLimitName(String t5TempLimitName) {
        this.t5TempLimitName = t5TempLimitName;
    }

    public String getT5TempLimitDelay() {
        return t5TempLimitDelay;
    }

    public void setT5TempLimitDelay(String t5TempLimitDelay) {
        this.t5TempLimitDelay = t5TempLimitDelay;
    }

    public String getT5TempLimitType() {
        return t5TempLimitType;
    }

    public void setT5TempLimitType(String t5TempLimitType) {
        this.t5TempLimitType = t5TempLimitType;
    }

    public String getT5StartTime() {
        return t5StartTime;
    }

    /**
     * T5's start time text; it stays null until this setter runs.
     */
    public void setT5StartTime(String t5StartTime) {
        this.t5StartTime = t5StartTime;
    }

    public String getT5StatusDuration() {
        return t5StatusDuration;
    }

    public void setT5StatusDuration(String t5StatusDuration) {
        this.t5StatusDuration = t5StatusDuration;
    }

    public String getT5StatusFirstDuration() {
        return t5StatusFirstDuration;
    }

    public void setT5StatusFirstDuration(String t5StatusFirstDuration) {
        this.t5StatusFirstDuration = t5StatusFirstDuration;
    }

    public String getT5StatusFirstTemp() {
        return t5StatusFirstTemp;
    }

    /**
     * T5's first temperature, kept as text like the other groups' values.
     */
    public void setT5StatusFirstTemp(String t5StatusFirstTemp) {
        this.t5StatusFirstTemp = t5StatusFirstTemp;
    }

    public int getT5Status() {
        return t5Status;
    }

    public void setT5Status(int t5Status) {
        this.t5Status = t5Status;
    }

    /**
     * Returns 0 for a group never filled, the same as a reported zero count.
     */
    public int getT5StatusCount() {
        return t5StatusCount;
    }

    /**
     * A seventh limit would need ten more fields and twenty more accessors alongside this group.
     */
    public void setT5StatusCount(int t5StatusCount) {
        this.t5StatusCount = t5StatusCount;
    }
}
