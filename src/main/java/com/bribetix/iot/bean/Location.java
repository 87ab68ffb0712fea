package com.bribetix.iot.bean;

/**
 * A position of a device on the old platform: latitude and longitude as text, and when it was
 * taken.
 */
public class Location {

    public String latitude;
    public String longitude;
    public TimeBean createTime;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public TimeBean getCreateTime() {
        return createTime;
    }
}
