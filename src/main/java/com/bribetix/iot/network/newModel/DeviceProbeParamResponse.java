/*
 * Holds the probe settings of a device as Gson builds them from the reply: data is a list of
 * groups, and each group's probeList holds the probes. A screen reads a probe, changes its name,
 * switch, limits or type through the setters, and sends the same object back. Limits and the
 * allowed range stay text throughout, so any numeric check needs parsing first. Fields with only a
 * getter (probeName, probeReadWriteStatus, the *Status flags, paramMin, paramMax, probeTypes) are
 * read here and never changed.
 */
package com.bribetix.iot.network.newModel;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

/**
 * Reply of the probe parameter query: groups of probes with each probe's name, switch, limits
 * and type. A probe is sent back whole to be saved, with the device's id. The *Status flags tell
 * whether a setting may be changed (the switch, the type) or is in use (the limits); probeTypes
 * maps each type key to its name.
 */
public class DeviceProbeParamResponse {

    /**
     * Left null when the reply has no data array.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public List<ProbeListBean> probeList;

        public List<ProbeListBean> getProbeList() {
            return probeList;
        }

        public static class ProbeListBean {

            /**
             * The probe's own id, separate from deviceId.
             */
            public long id;
            /**
             * BigInteger, so the id is not bounded by the range of long; it has a setter but no
             * getter here.
             */
            public BigInteger deviceId;
            public String probeName;
            /**
             * Unlike probeName, this name has a setter, so it is the one an edit writes back.
             */
            public String deviceProbeName;
            public boolean probeStatus;
            public boolean probeReadWriteStatus;
            /**
             * Upper and lower limits and paramMin/paramMax are text; a value that does not parse
             * as a number must be handled by whoever compares them.
             */
            public String upperLimit;
            public boolean upperLimitStatus;
            public String lowerLimit;
            public boolean lowerLimitStatus;
            public String paramMin;
            public String paramMax;
            public String probeType;
            public boolean probeTypeStatus;
            /**
             * Null when the reply omits probeTypes.
             */
            public Map<String, String> probeTypes;

            public void setDeviceId(BigInteger deviceId) {
                this.deviceId = deviceId;
            }

            public String getProbeName() {
                return probeName;
            }

            public String getDeviceProbeName() {
                return deviceProbeName;
            }

            public void setDeviceProbeName(String deviceProbeName) {
                this.deviceProbeName = deviceProbeName;
            }

            public boolean isProbeStatus() {
                return probeStatus;
            }

            public void setProbeStatus(boolean probeStatus) {
                this.probeStatus = probeStatus;
            }

            public boolean isProbeReadWriteStatus() {
                return probeReadWriteStatus;
            }

            public String getUpperLimit() {
                return upperLimit;
            }

            public void setUpperLimit(String upperLimit) {
                this.upperLimit = upperLimit;
            }

            public boolean isUpperLimitStatus() {
                return upperLimitStatus;
            }

            public String getLowerLimit() {
                return lowerLimit;
            }

            public void setLowerLimit(String lowerLimit) {
                this.lowerLimit = lowerLimit;
            }

            public boolean isLowerLimitStatus() {
                return lowerLimitStatus;
            }

            public String getParamMin() {
                return paramMin;
            }

            public String getParamMax() {
                return paramMax;
            }

            public String getProbeType() {
                return probeType;
            }

            public void setProbeType(String probeType) {
                this.probeType = probeType;
            }

            public boolean isProbeTypeStatus() {
                return probeTypeStatus;
            }

            /**
             * Returns the map held by this probe, not a copy, so changing it changes the probe.
             */
            public Map<String, String> getProbeTypes() {
                return probeTypes;
            }
        }
    }
}
