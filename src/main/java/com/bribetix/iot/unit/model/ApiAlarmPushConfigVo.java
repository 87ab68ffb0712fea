package com.bribetix.iot.unit.model;

/**
 * The old platform's alarm push configuration: the SMS contacts that alarms are sent to.
 */
public class ApiAlarmPushConfigVo {

    public String smsUser1;
    public String smsPhone1;

    public void setSmsUser1(String smsUser1) {
        this.smsUser1 = smsUser1;
    }

    public void setSmsPhone1(String smsPhone1) {
        this.smsPhone1 = smsPhone1;
    }
}
