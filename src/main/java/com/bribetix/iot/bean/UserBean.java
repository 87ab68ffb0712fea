/*
 * Holds a user's account fields as plain public fields with getters, and is Serializable, so a
 * whole user can be put into an Intent extra or Bundle.
 */
package com.bribetix.iot.bean;

import java.io.Serializable;

/**
 * A user as the old platform describes it.
 */
public class UserBean implements Serializable {

    public int id;
    public String username;
    public String password;
    public String phone;
    public String email;
    public int role;
    public int servicetype;
    public String supportPhone;
    public String address;
    /**
     * 0 Celsius, otherwise Fahrenheit.
     */
    public int temperatureUnit;
    /**
     * The zone and its city are kept as two separate raw strings, and nothing here checks that
     * they match.
     */
    public String timezone;
    public String timezonecity;

    /**
     * The getters return the fields as stored, with no conversion or check, so an absent value
     * reads as null for text and 0 for numbers.
     */
    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public int getRole() {
        return role;
    }

    public int getServicetype() {
        return servicetype;
    }

    public String getSupportPhone() {
        return supportPhone;
    }

    public String getAddress() {
        return address;
    }

    public int getTemperatureUnit() {
        return temperatureUnit;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTimezonecity() {
        return timezonecity;
    }
}
