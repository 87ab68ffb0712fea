package com.bribetix.iot.bean;

/**
 * The old platform's answer with the account's last prize delivery address; no result when none
 * was given yet.
 */
public class MyPrizeAddressResponse {

    public boolean success;
    public ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        public String contactName;
        public String contactPhone;
        public String contactAddress;

        public String getContactName() {
            return contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getContactAddress() {
            return contactAddress;
        }
    }
}
