/*
 * Holds one page of the device list as Gson builds it from the reply's JSON. data wraps the page's
 * devices and an isLastPage flag. Each ListBean is one device: its identity, state flags, battery
 * and signal, a level icon, and its latest readings nested two deep (DataBean entries, each
 * holding DataDetailListBean values with unit, alarm state and pictures). Every method only
 * returns a field, so there is no shared state and no call order.
 */
package com.bribetix.iot.network.newModel;

import java.util.List;

/**
 * Reply of the device list request: one page of the account's devices (of a project, when one is
 * asked for), each with its state and the latest value of each probe.
 */
public class DeviceListResponse {

    /**
     * Left null when the reply has no data object, so getData().getList() needs a null check
     * first.
     */
    public DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        public List<ListBean> list;
        /**
         * Keeps the reply's own key name so Gson can fill it, which is why its getter is named
         * isIsLastPage; true means no further page is to be asked for.
         */
        public boolean isLastPage;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {

            /**
             * The numeric id; deviceGuid below is a separate text identifier, and both come
             * straight from the reply.
             */
            public long id;
            public int typeId;
            public String deviceName;
            public String deviceGuid;
            public String deviceTypeName;
            /**
             * Kept as the reply's text; nothing in this class parses it as a time.
             */
            public String gmtRealTimeData;
            public String deviceImg;
            /**
             * Null when the reply has no vipInfo object.
             */
            public VipInfoBean vipInfo;
            /**
             * The four flags here are primitives, so each is false when its key is missing from
             * the reply.
             */
            public boolean onlineFlag;
            public boolean useFlag;
            public boolean stopUse;
            public boolean deprecated;
            /**
             * The account follows the device's alarms.
             */
            public boolean focusFlag;
            /**
             * Battery level in percent, null when the device reports none.
             */
            public Integer devicePower;
            /**
             * Signal strength in percent, null when the device reports none.
             */
            public Integer signalStrength;
            /**
             * 1 Wi-Fi, 2 SIM card.
             */
            public int netType;
            /**
             * The latest readings, one entry per probe.
             */
            public List<DataBean> data;

            public long getId() {
                return id;
            }

            public int getTypeId() {
                return typeId;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public String getDeviceGuid() {
                return deviceGuid;
            }

            public String getDeviceTypeName() {
                return deviceTypeName;
            }

            public String getGmtRealTimeData() {
                return gmtRealTimeData;
            }

            public String getDeviceImg() {
                return deviceImg;
            }

            public VipInfoBean getVipInfo() {
                return vipInfo;
            }

            public boolean isOnlineFlag() {
                return onlineFlag;
            }

            public boolean isUseFlag() {
                return useFlag;
            }

            public boolean isStopUse() {
                return stopUse;
            }

            public boolean isDeprecated() {
                return deprecated;
            }

            public boolean isFocusFlag() {
                return focusFlag;
            }

            /**
             * Returns the boxed value, so unboxing it to int when the device reported no level
             * throws NullPointerException; check for null first.
             */
            public Integer getDevicePower() {
                return devicePower;
            }

            /**
             * Same rule as getDevicePower: null when no strength was reported.
             */
            public Integer getSignalStrength() {
                return signalStrength;
            }

            /**
             * 0 when the reply omits netType, which is neither Wi-Fi (1) nor SIM card (2).
             */
            public int getNetType() {
                return netType;
            }

            public List<DataBean> getData() {
                return data;
            }

            public static class VipInfoBean {

                public String levelIcon;

                public String getLevelIcon() {
                    return levelIcon;
                }
            }

            public static class DataBean {

                /**
                 * Null when the entry has no details; an empty list means none were sent.
                 */
                public List<DataDetailListBean> dataDetailList;

                public List<DataDetailListBean> getDataDetailList() {
                    return dataDetailList;
                }

                public static class DataDetailListBean {

                    public String value;
                    public String unitCode;
                    /**
                     * 1 when the value is in alarm.
                     */
                    public int state;
                    public String alarmPic;
                    public String unitPic;

                    public String getValue() {
                        return value;
                    }

                    public String getUnitCode() {
                        return unitCode;
                    }

                    /**
                     * 0 when the reply omits state, so only an explicit 1 marks an alarm.
                     */
                    public int getState() {
                        return state;
                    }

                    public String getAlarmPic() {
                        return alarmPic;
                    }

                    public String getUnitPic() {
                        return unitPic;
                    }
                }
            }
        }
    }
}
