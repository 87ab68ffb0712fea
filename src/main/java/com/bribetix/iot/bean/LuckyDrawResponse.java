package com.bribetix.iot.bean;

import java.util.List;

/**
 * The old platform's answer to a lucky draw: the prize won and the recent winners, newest first.
 */
public class LuckyDrawResponse {

    public boolean success;
    public ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        public String prizeName;
        public List<PrizeRecordBean> records;

        public String getPrizeName() {
            return prizeName;
        }

        public List<PrizeRecordBean> getRecords() {
            return records;
        }
    }
}
