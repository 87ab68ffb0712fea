package com.bribetix.iot.bean;

/**
 * A user of the old platform: contact, role and service type, the support phone, and the
 * settings temperatureUnit (0 Celsius, 1 Fahrenheit), time zone and its city.
 */
public class UserBean {

    public int id;
    public String phone;
    public String email;
    public int role;
    public int servicetype;
    public String supportPhone;
    public String address;
    public int temperatureUnit;
    public String timezone;
    public String timezonecity;

    public int getId() {
        return id;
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
