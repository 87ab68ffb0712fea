package com.bribetix.iot.network.volley;

/**
 * The envelope of every old platform reply: success, and the result (the data on success; on
 * failure a message, where "login" means the sign-in has run out).
 */
public class BaseResponseModelOld {

    public boolean success;
    public Object result;

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }
}
