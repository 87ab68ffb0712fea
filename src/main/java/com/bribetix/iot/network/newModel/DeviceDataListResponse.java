package com.bribetix.iot.network.newModel;

import java.util.List;

/**
 * One page of a device's recorded data: the records of the page, each with the value of every
 * probe, and the row keys and flag the next page is asked with.
 */
public class DeviceDataListResponse {

    public int code;
    public String message;
    public DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        public String startRowKey;
        public String endRowKey;
        public boolean hasNext;
        public List<DataBean> data;

        public String getStartRowKey() {
            return startRowKey;
        }

        public String getEndRowKey() {
            return endRowKey;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One record: its time, whether the device sent it online (1) or from its offline memory
         * (0), and one entry per probe in probe order.
         */
        public static class DataBean {

            public String monitorTime;
            public int onOfflineMode;
            public List<ParamDataModelListBean> paramDataModelList;

            public String getMonitorTime() {
                return monitorTime;
            }

            public int getOnOfflineMode() {
                return onOfflineMode;
            }

            public List<ParamDataModelListBean> getParamDataModelList() {
                return paramDataModelList;
            }

            /**
             * A probe's value in a record, as text ("probe.fault" or "probe.closed" when it has
             * none), with the probe's unit and its limits as text.
             */
            public static class ParamDataModelListBean {

                public String probeName;
                public String paramValue;
                public String unitCode;
                public boolean fault;
                public String lowerLimit;
                public String upperLimit;

                public String getProbeName() {
                    return probeName;
                }

                public String getParamValue() {
                    return paramValue;
                }

                public String getUnitCode() {
                    return unitCode;
                }

                public boolean isFault() {
                    return fault;
                }

                public String getLowerLimit() {
                    return lowerLimit;
                }

                public String getUpperLimit() {
                    return upperLimit;
                }
            }
        }
    }
}
