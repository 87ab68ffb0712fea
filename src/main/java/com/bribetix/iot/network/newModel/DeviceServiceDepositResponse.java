/*
 * Holds a service-deposit reply in the usual envelope of int code, message, time string and
 * untyped error, wrapping a DataBean. The DataBean reverses the typing used in
 * DeviceSMSDepositResponse. Here levelYearList is a typed list of LevelYearListBean entries, while
 * smsList and voiceList are untyped Objects. Accessors only read or overwrite public fields, and
 * unset fields keep Java defaults.
 */
package com.bribetix.iot.network.newModel;

import java.util.List;

public class DeviceServiceDepositResponse {

    /**
     * Stays 0 until set, with no way to tell an unset code from an explicit 0.
     */
    public int code;
    public DataBean data;
    public Object error;
    public String message;
    public String time;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public Object getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static class DataBean {

        /**
         * Untyped and possibly null, so inspect the runtime type before treating either value as a
         * list.
         */
        public Object smsList;
        public Object voiceList;
        /**
         * Stored and returned by reference, so edits made through getLevelYearList() change this
         * bean's list; it is null until set.
         */
        public List<LevelYearListBean> levelYearList;

        public List<LevelYearListBean> getLevelYearList() {
            return levelYearList;
        }

        public Object getSmsList() {
            return smsList;
        }

        public Object getVoiceList() {
            return voiceList;
        }

        public void setLevelYearList(List<LevelYearListBean> levelYearList) {
            this.levelYearList = levelYearList;
        }

        public void setSmsList(Object smsList) {
            this.smsList = smsList;
        }

        public void setVoiceList(Object voiceList) {
            this.voiceList = voiceList;
        }

        /**
         * One entry of levelYearList, with ids for the entry, level and package, int service and
         * data fees, a discount, a currency code, a time length and two flags.
         */
        public static class LevelYearListBean {

            /**
             * activityDiscount, activityId and detailId are untyped and may be null, unlike the
             * int discount and id.
             */
            public Object activityDiscount;
            public Object activityId;
            public int currency;
            /**
             * dataFee and serviceFee are separate ints, and this class neither adds them nor
             * applies the discount.
             */
            public int dataFee;
            public Object detailId;
            public int discount;
            public int id;
            public int levelId;
            public int packageId;
            public boolean selected;
            public int serviceFee;
            /**
             * A plain int with no unit conversion or range check here.
             */
            public int timeLength;
            /**
             * False by default, so an entry never given a value reads the same as one explicitly
             * set to false.
             */
            public boolean topStatus;

            public Object getActivityDiscount() {
                return activityDiscount;
            }

            public Object getActivityId() {
                return activityId;
            }

            public int getCurrency() {
                return currency;
            }

            public int getDataFee() {
                return dataFee;
            }

            public Object getDetailId() {
                return detailId;
            }

            public int getDiscount() {
                return discount;
            }

            public int getId() {
                return id;
            }

            public int getLevelId() {
                return levelId;
            }

            public int getPackageId() {
                return packageId;
            }

            public boolean isSelected() {
                return selected;
            }

            public int getServiceFee() {
                return serviceFee;
            }

            public int getTimeLength() {
                return timeLength;
            }

            public boolean isTopStatus() {
                return topStatus;
            }

            public void setActivityDiscount(Object activityDiscount) {
                this.activityDiscount = activityDiscount;
            }

            public void setActivityId(Object activityId) {
                this.activityId = activityId;
            }

            public void setCurrency(int currency) {
                this.currency = currency;
            }

            public void setDataFee(int dataFee) {
                this.dataFee = dataFee;
            }

            public void setDetailId(Object detailId) {
                this.detailId = detailId;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLevelId(int levelId) {
                this.levelId = levelId;
            }

            public void setPackageId(int packageId) {
                this.packageId = packageId;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setServiceFee(int serviceFee) {
                this.serviceFee = serviceFee;
            }

            public void setTimeLength(int timeLength) {
                this.timeLength = timeLength;
            }

            public void setTopStatus(boolean topStatus) {
                this.topStatus = topStatus;
            }
        }
    }
}
