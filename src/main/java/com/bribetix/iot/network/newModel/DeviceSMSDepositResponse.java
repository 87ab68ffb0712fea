/*
 * Holds a deposit-package reply in the same envelope of int code, message, time string and untyped
 * error, wrapping a DataBean. In that DataBean, smsList and voiceList are typed lists of package
 * entries, while levelYearList stays an untyped Object. SmsListBean and VoiceListBean declare the
 * same seventeen fields with matching getters and setters. They are separate classes, though, so
 * neither can be placed in the other's list. All fields are public, accessors only read or
 * overwrite them, and unset fields keep Java defaults.
 */
package com.bribetix.iot.network.newModel;

import java.util.List;

public class DeviceSMSDepositResponse {

    /**
     * Defaults to 0 when not set, which cannot be told apart from an explicit 0.
     */
    public int code;
    /**
     * Null until assigned, so reaching smsList through getData() needs a null check first.
     */
    public DataBean data;
    /**
     * Untyped and possibly null, so check its runtime type before any cast.
     */
    public Object error;
    public String message;
    /**
     * Stored as text, and nothing here parses it.
     */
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
         * Typed Object here, not a list type, so iterating it requires a type check and cast by
         * the caller.
         */
        public Object levelYearList;
        /**
         * Lists are stored and returned by reference, and a null list means none was set, which is
         * distinct from an empty list.
         */
        public List<SmsListBean> smsList;
        public List<VoiceListBean> voiceList;

        public Object getLevelYearList() {
            return levelYearList;
        }

        public List<SmsListBean> getSmsList() {
            return smsList;
        }

        public List<VoiceListBean> getVoiceList() {
            return voiceList;
        }

        public void setLevelYearList(Object levelYearList) {
            this.levelYearList = levelYearList;
        }

        /**
         * Keeps the caller's list instance, so later edits to that list appear through
         * getSmsList().
         */
        public void setSmsList(List<SmsListBean> smsList) {
            this.smsList = smsList;
        }

        public void setVoiceList(List<VoiceListBean> voiceList) {
            this.voiceList = voiceList;
        }

        /**
         * One entry of smsList, holding package id, code and name, fee, discount, currency code,
         * counts, sort order, locale, timestamps and two flags.
         */
        public static class SmsListBean {

            /**
             * activityDiscount, activityId and detailId are untyped Objects that may be null,
             * unlike the int discount and packageId.
             */
            public Object activityDiscount;
            public Object activityId;
            /**
             * An int code; nothing here maps it to a currency name or format.
             */
            public int currency;
            public boolean deletedFlag;
            public Object detailId;
            public int discount;
            /**
             * Both timestamps are unparsed strings, so comparing them as times needs parsing by
             * the caller.
             */
            public String gmtCreate;
            public String gmtModified;
            public String localeCode;
            public String packageCode;
            /**
             * packageFee and discount are separate ints, and this class computes nothing from
             * them, so any net price is derived by the caller.
             */
            public int packageFee;
            public int packageId;
            public String packageName;
            public int packageType;
            /**
             * A new bean is unselected (false) until setSelected(true), and nothing here stops
             * several entries in one list from all being selected.
             */
            public boolean selected;
            public int smsCount;
            /**
             * No ordering is applied here, so a caller wanting sortNo order must sort the list
             * itself, for example ascending by getSortNo() values 1, 2, 3.
             */
            public int sortNo;

            public Object getActivityDiscount() {
                return activityDiscount;
            }

            public Object getActivityId() {
                return activityId;
            }

            public int getCurrency() {
                return currency;
            }

            public boolean isDeletedFlag() {
                return deletedFlag;
            }

            public Object getDetailId() {
                return detailId;
            }

            public int getDiscount() {
                return discount;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public String getGmtModified() {
                return gmtModified;
            }

            public String getLocaleCode() {
                return localeCode;
            }

            public String getPackageCode() {
                return packageCode;
            }

            public int getPackageFee() {
                return packageFee;
            }

            public int getPackageId() {
                return packageId;
            }

            public String getPackageName() {
                return packageName;
            }

            public int getPackageType() {
                return packageType;
            }

            public boolean isSelected() {
                return selected;
            }

            public int getSmsCount() {
                return smsCount;
            }

            public int getSortNo() {
                return sortNo;
            }

            /**
             * Replaces the previous value with any object, including null.
             */
            public void setActivityDiscount(Object activityDiscount) {
                this.activityDiscount = activityDiscount;
            }

            public void setActivityId(Object activityId) {
                this.activityId = activityId;
            }

            public void setCurrency(int currency) {
                this.currency = currency;
            }

            public void setDeletedFlag(boolean deletedFlag) {
                this.deletedFlag = deletedFlag;
            }

            public void setDetailId(Object detailId) {
                this.detailId = detailId;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public void setGmtModified(String gmtModified) {
                this.gmtModified = gmtModified;
            }

            public void setLocaleCode(String localeCode) {
                this.localeCode = localeCode;
            }

            public void setPackageCode(String packageCode) {
                this.packageCode = packageCode;
            }

            public void setPackageFee(int packageFee) {
                this.packageFee = packageFee;
            }

            public void setPackageId(int packageId) {
                this.packageId = packageId;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public void setPackageType(int packageType) {
                this.packageType = packageType;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setSmsCount(int smsCount) {
                this.smsCount = smsCount;
            }

            public void setSortNo(int sortNo) {
                this.sortNo = sortNo;
            }
        }

        /**
         * One entry of voiceList with exactly the fields of SmsListBean, including one named
         * smsCount. The two classes are unrelated types, so code handling both must be written for
         * each.
         */
        public static class VoiceListBean {

            /**
             * As in SmsListBean, these three Object fields may be null and need a runtime type
             * check before casting.
             */
            public Object activityDiscount;
            public Object activityId;
            public int currency;
            public boolean deletedFlag;
            public Object detailId;
            public int discount;
            public String gmtCreate;
            public String gmtModified;
            public String localeCode;
            public String packageCode;
            public int packageFee;
            public int packageId;
            public String packageName;
            public int packageType;
            public boolean selected;
            /**
             * Same name and type as in SmsListBean, read and written through getSmsCount and
             * setSmsCount.
             */
            public int smsCount;
            public int sortNo;

            public Object getActivityDiscount() {
                return activityDiscount;
            }

            public Object getActivityId() {
                return activityId;
            }

            public int getCurrency() {
                return currency;
            }

            public boolean isDeletedFlag() {
                return deletedFlag;
            }

            public Object getDetailId() {
                return detailId;
            }

            public int getDiscount() {
                return discount;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public String getGmtModified() {
                return gmtModified;
            }

            public String getLocaleCode() {
                return localeCode;
            }

            public String getPackageCode() {
                return packageCode;
            }

            public int getPackageFee() {
                return packageFee;
            }

            public int getPackageId() {
                return packageId;
            }

            public String getPackageName() {
                return packageName;
            }

            public int getPackageType() {
                return packageType;
            }

            public boolean isSelected() {
                return selected;
            }

            public int getSmsCount() {
                return smsCount;
            }

            public int getSortNo() {
                return sortNo;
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

            public void setDeletedFlag(boolean deletedFlag) {
                this.deletedFlag = deletedFlag;
            }

            public void setDetailId(Object detailId) {
                this.detailId = detailId;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public void setGmtModified(String gmtModified) {
                this.gmtModified = gmtModified;
            }

            public void setLocaleCode(String localeCode) {
                this.localeCode = localeCode;
            }

            public void setPackageCode(String packageCode) {
                this.packageCode = packageCode;
            }

            public void setPackageFee(int packageFee) {
                this.packageFee = packageFee;
            }

            public void setPackageId(int packageId) {
                this.packageId = packageId;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public void setPackageType(int packageType) {
                this.packageType = packageType;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            /**
             * Stores any int, including zero or a negative value, without a check.
             */
            public void setSmsCount(int smsCount) {
                this.smsCount = smsCount;
            }

            public void setSortNo(int sortNo) {
                this.sortNo = sortNo;
            }
        }
    }
}
