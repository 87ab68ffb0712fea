package com.bribetix.iot.unit.model;

import java.io.Serializable;

/**
 * A WeChat pay order handed from a recharge screen to WXPayEntryActivity as the "payModel" extra:
 * the prepay fields WeChat pay needs, copied unchanged from the server's reply, and the order as
 * the app shows it.
 */
public class PayModel implements Serializable {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
    /**
     * The order code shown to the user.
     */
    public String orderId;
    /**
     * The order's id on the old platform, for its invoice and lucky draw.
     */
    public String orderCodeId;
    /**
     * The order's id on the new platform, for applying for its invoice.
     */
    public long orderIdNew;
    /**
     * In fen.
     */
    public int money;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCodeId() {
        return orderCodeId;
    }

    public void setOrderCodeId(String orderCodeId) {
        this.orderCodeId = orderCodeId;
    }

    public long getOrderIdNew() {
        return orderIdNew;
    }

    public void setOrderIdNew(long orderIdNew) {
        this.orderIdNew = orderIdNew;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
