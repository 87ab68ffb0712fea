package com.bribetix.iot.bean;

import java.io.Serializable;

/**
 * An information item (a notice) the device list shows in its marquee: its id, which opens its
 * detail, and its serial number, which marks it as read once closed.
 */
public class InformationBean implements Serializable {

    public int id;
    public String serialNumber;

    public int getId() {
        return id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
