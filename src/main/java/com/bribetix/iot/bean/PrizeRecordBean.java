package com.bribetix.iot.bean;

/**
 * A prize someone won, as the lucky draw's scrolling list of winners shows it: the winner's phone
 * and the prize.
 */
public class PrizeRecordBean {

    public String contactPhone;
    public String prizeName;

    public String getContactPhone() {
        return contactPhone;
    }

    public String getPrizeName() {
        return prizeName;
    }
}
