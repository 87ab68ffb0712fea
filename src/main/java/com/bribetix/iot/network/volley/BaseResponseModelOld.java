package com.bribetix.iot.network.volley;

/**
 * A reply of the old platform: whether the call succeeded, and its result (a message text or the
 * data asked for).
 */
public class BaseResponseModelOld {

    private boolean success;
    private Object result;

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }
}
