package com.bribetix.iot.bean;

import java.io.Serializable;

/**
 * A device as the old platform describes it.
 */
public class DeviceBean implements Serializable {

    public boolean vip;
    public int vipLevel;
    public int authLevel;

    public boolean isVip() {
        return vip;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getAuthLevel() {
        return authLevel;
    }
}
