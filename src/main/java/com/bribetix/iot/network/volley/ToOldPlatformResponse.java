package com.bribetix.iot.network.volley;

/**
 * The new platform's answer to signing the account in on the old platform too: the old
 * platform's session (kept as JSESSIONID).
 */
public class ToOldPlatformResponse {

    public int code;
    public String message;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String token;

        public String getToken() {
            return token;
        }
    }
}
