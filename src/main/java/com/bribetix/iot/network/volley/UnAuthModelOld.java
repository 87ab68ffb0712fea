package com.bribetix.iot.network.volley;

/**
 * The old platform's refusal of a data page: status "201" with the message to show when the
 * device's service does not cover the asked range.
 */
public class UnAuthModelOld {

    public String status;
    public String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
