package com.bribetix.iot.network.volley;

/**
 * The old platform's answer to an order: on failure the result is a message, and an order code
 * when the order was taken for handling by hand.
 */
public class RechargeResponseModel extends BaseResponseModelOld {

    public String orderCode;

    public String getOrderCode() {
        return orderCode;
    }
}
