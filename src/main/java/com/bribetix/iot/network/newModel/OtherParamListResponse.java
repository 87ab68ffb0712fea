package com.bribetix.iot.network.newModel;

import java.math.BigInteger;
import java.util.List;

/**
 * Reply of the device parameter query for one parameter class: groups of parameters. A parameter
 * is sent back whole to be saved, with its new value in paramDefault and the device's id.
 * dataType tells the editor: 1, 10, 11, 14 text, 2 switch, 7 date, 8 time, 9 date and time,
 * 12 bits, 13 a choice from valueRange ("key:label,..."), others numbers within paramMin and
 * paramMax. readWriteType 1 is read-only.
 */
public class OtherParamListResponse {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public List<ParamListBean> paramList;

        public List<ParamListBean> getParamList() {
            return paramList;
        }

        public static class ParamListBean {

            public long id;
            public BigInteger deviceId;
            public String paramName;
            public int dataType;
            public int readWriteType;
            public String paramDefault;
            public Object valueRange;
            public String paramMin;
            public String paramMax;
            public String paramUnitName;
            public int precisionUnit;
            public String bitLabel;

            public void setDeviceId(BigInteger deviceId) {
                this.deviceId = deviceId;
            }

            public String getParamName() {
                return paramName;
            }

            public int getDataType() {
                return dataType;
            }

            public int getReadWriteType() {
                return readWriteType;
            }

            public String getParamDefault() {
                return paramDefault;
            }

            public void setParamDefault(String paramDefault) {
                this.paramDefault = paramDefault;
            }

            public Object getValueRange() {
                return valueRange;
            }

            public String getParamMin() {
                return paramMin;
            }

            public String getParamMax() {
                return paramMax;
            }

            public String getParamUnitName() {
                return paramUnitName;
            }

            public int getPrecisionUnit() {
                return precisionUnit;
            }

            public String getBitLabel() {
                return bitLabel;
            }
        }
    }
}
