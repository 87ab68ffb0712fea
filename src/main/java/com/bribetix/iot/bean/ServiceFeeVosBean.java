package com.bribetix.iot.bean;

import java.io.Serializable;

/**
 * A service plan of the old platform offered for a device: its type (0 free, 3 standard, 4 VIP,
 * 8 SVIP), name, yearly price in fen, and what it includes (serviceContent: a JSON text of a list
 * of ServiceDetail).
 */
public class ServiceFeeVosBean implements Serializable {

    public int id;
    public int serviceType;
    public String serviceName;
    public int serviceMoney;
    public String serviceContent;

    public int getId() {
        return id;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getServiceMoney() {
        return serviceMoney;
    }

    public String getServiceContent() {
        return serviceContent;
    }
}
