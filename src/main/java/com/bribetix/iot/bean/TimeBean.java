package com.bribetix.iot.bean;

import java.io.Serializable;

/**
 * A date as the old platform writes it: an object whose time is the instant in milliseconds since
 * 1970-01-01 UTC.
 */
public class TimeBean implements Serializable {

    public long time;

    public long getTime() {
        return time;
    }
}
