package com.bribetix.iot.network.newModel;

import java.util.List;

/**
 * A device's data over a time range for the chart: one entry per probe, with its name, unit,
 * limits and its values in time order.
 */
public class DeviceDataChartResponse {

    public int code;
    public String message;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String probeName;
        public String unitCode;
        public String lowerLimit;
        public String upperLimit;
        public List<ProbeDataListBean> probeDataList;

        public String getProbeName() {
            return probeName;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public String getLowerLimit() {
            return lowerLimit;
        }

        public String getUpperLimit() {
            return upperLimit;
        }

        public List<ProbeDataListBean> getProbeDataList() {
            return probeDataList;
        }

        /**
         * One value as text (empty, "-" or "probe..." when there is none) and its time,
         * "yyyy-MM-dd HH:mm:ss" with an optional "(GMT...)" after it.
         */
        public static class ProbeDataListBean {

            public String value;
            public String monitorTime;

            public String getValue() {
                return value;
            }

            public String getMonitorTime() {
                return monitorTime;
            }
        }
    }
}
