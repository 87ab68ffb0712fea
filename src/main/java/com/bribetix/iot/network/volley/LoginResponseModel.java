package com.bribetix.iot.network.volley;

/**
 * The new platform's sign-in answer: the token sent with every later call.
 */
public class LoginResponseModel {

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
