package com.bribetix.iot;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * The application: one instance, and the app state that screens read and set. The remembered
 * account and the chosen app mode are kept in the "userInfo" preferences, the signed-in session
 * (user id, push switch) in "APP_DATA_KEY", which sign-out clears.
 */
public class ApplicationEx extends Application {

    private static ApplicationEx instance;

    /** The phone's last known position (0 while none is known), kept by startLocation(). */
    public static double lng;
    public static double lat;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lng = location.getLongitude();
            lat = location.getLatitude();
        }

        // before Android 11 these three have no default and are called
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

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
        startLocation();
    }

    /**
     * Once the location permission is granted: takes the phone's last known position from each
     * enabled provider and keeps lng/lat at its updates while the app runs.
     */
    public void startLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                locationListener.onLocationChanged(last);
            }
            locationManager.requestLocationUpdates(provider, 60000, 0, locationListener);
        }
    }

    public static String getUserId(Context context) {
        return session(context).getString("userid", "");
    }

    private static SharedPreferences userInfo(Context context) {
        return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    private static SharedPreferences session(Context context) {
        return context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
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
        return session(this).getString("recvMsg", "");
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
