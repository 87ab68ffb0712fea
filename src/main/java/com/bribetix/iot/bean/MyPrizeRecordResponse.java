package com.bribetix.iot.bean;

import java.util.List;

/**
 * The old platform's list of the account's lottery prizes.
 */
public class MyPrizeRecordResponse {

    public boolean success;
    public List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * A prize won with an order: prizeStatus 0 has no address chosen yet, 1 waits for shipment,
     * higher values are shipped. createTime is when it was won.
     */
    public static class ResultBean {

        public int orderId;
        public String prizeName;
        public int prizeStatus;
        public TimeBean createTime;

        public int getOrderId() {
            return orderId;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public int getPrizeStatus() {
            return prizeStatus;
        }

        public void setPrizeStatus(int prizeStatus) {
            this.prizeStatus = prizeStatus;
        }

        public TimeBean getCreateTime() {
            return createTime;
        }
    }
}
