package com.bribetix.iot.bean;

/**
 * A notice of the platform to its users: its id, serial number, title and text.
 */
public class InformationBean {

    public String id;
    public String serialNumber;
    public String title;
    public String content;

    public String getId() {
        return id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
