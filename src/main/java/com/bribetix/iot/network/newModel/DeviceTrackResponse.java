package com.bribetix.iot.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * A device's positions over a time range, oldest first. Coordinates are decimal degrees as text.
 */
public class DeviceTrackResponse {

    public int code;
    public String message;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** Serializable, because a map marker carries its point in a Bundle. */
    public static class DataBean implements Serializable {

        public String latitude;
        public String longitude;
        public String address;
        public String monitorTime;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMonitorTime() {
            return monitorTime;
        }

        public void setMonitorTime(String monitorTime) {
            this.monitorTime = monitorTime;
        }
    }
}
