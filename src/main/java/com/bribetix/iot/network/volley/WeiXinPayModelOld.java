/*
 * Holds a payment request prepared for an order as Gson fills it from a reply: the payment fields
 * as strings, plus the order's code and id, each read back through a plain getter.
 */
package com.bribetix.iot.network.volley;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay request the old platform prepared for an order, with the order's code and id.
 */
public class WeiXinPayModelOld {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    /**
     * package is a Java keyword, so the field is named packageX and this annotation maps it to the
     * JSON key "package" for both reading and writing.
     */
    @SerializedName("package")
    public String packageX;
    public String sign;
    public String orderCode;
    public String orderCodeId;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderCodeId() {
        return orderCodeId;
    }
}
