package com.bribetix.iot.network.volley;

import java.util.List;

/**
 * The old platform's users of an account: the account and those it shares devices with.
 */
public class UserListModelOld {

    public boolean success;
    public List<User> result;

    public boolean isSuccess() {
        return success;
    }

    public List<User> getResult() {
        return result;
    }

    public static class User {
        public String userName;
        public String phone;

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }
    }
}
