package com.bribetix.iot;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application: one instance, and the app state that screens read and set. The signed-in
 * account, the chosen app mode and the push switch are kept in the "userInfo" preferences.
 */
public class ApplicationEx extends Application {

    private static ApplicationEx instance;

    /** The phone's last known position (0 while none is known). */
    public static double lng;
    public static double lat;

    /** The tab the main screen shows. */
    private int currentIndex;
    /** The serial number of the information item last opened. */
    private String infoId;

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static String getUserId(Context context) {
        return userInfo(context).getString("userid", "");
    }

    private static SharedPreferences userInfo(Context context) {
        return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public String getUserName() {
        return userInfo(this).getString("username", "");
    }

    public String getPassword() {
        return userInfo(this).getString("password", "");
    }

    public String getAppType() {
        return userInfo(this).getString("appType", "");
    }

    public String getRecvMsg() {
        return userInfo(this).getString("recvMsg", "");
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }
}
