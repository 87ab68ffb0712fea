package com.bribetix.iot.network.newModel;

/**
 * Reply of the account query by phone number: the account's user name.
 */
public class QueryUserResponse {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String userName;

        public String getUserName() {
            return userName;
        }
    }
}
