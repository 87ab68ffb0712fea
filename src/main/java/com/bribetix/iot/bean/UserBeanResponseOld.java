package com.bribetix.iot.bean;

/**
 * The old platform's sign-in answer: the session, the user, the app version the platform offers
 * and the id of the latest information item.
 */
public class UserBeanResponseOld {

    public boolean success;
    public String JSESSIONID;
    public UserBean user;
    public int androidVersion;
    public int informationId;

    public String getJSESSIONID() {
        return JSESSIONID;
    }

    public UserBean getUser() {
        return user;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }

    public int getInformationId() {
        return informationId;
    }
}
