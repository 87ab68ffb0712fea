/*
 * A plain holder for the fields named in its comment. It has public fields, getters, and setters
 * only for name and authorityMap. Being Serializable lets an instance be written with Java
 * serialization, for example as an Intent extra. No method checks or derives a value, so every
 * getter returns exactly what was stored.
 */
package com.bribetix.iot.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A device as the old platform describes it: its identity and place, its probes with their last
 * values, its service (type, name and expiry), SIM and SMS allowance, and the data rights the
 * account needs for each page (authorityMap: page code to the level needed, 1 ordinary, 2 VIP,
 * 3 SVIP).
 */
public class DeviceBean implements Serializable {

    public boolean vip;
    public int vipLevel;
    public int authLevel;

    public long id;
    public String name;
    public String guid;
    public int subuid;
    public String type;
    /**
     * typeCode, simPayMonth, smsPushLimit and smsPushCount are boxed and may be null. Assigning
     * one to an int without a null check throws NullPointerException.
     */
    public Integer typeCode;
    public int deviceDepartmentId;
    public boolean online;
    public boolean wifi;
    public int wifiType;
    public String realAddress;
    public String creatorName;
    public String projectName;
    public boolean supportMap;
    /**
     * Latitude and longitude are kept as strings, so a map page must parse them before use.
     */
    public String latitude;
    public String longitude;
    public TimeBean lastDataTime;
    /**
     * Nothing in this class ties probeCount to the length of probes, so the two can disagree.
     */
    public int probeCount;
    public ProbeBean[] probes;
    public int serviceType;
    public String serviceTypeNameCn;
    public TimeBean serviceExpiredTime;
    public String simIccid;
    public int simState;
    public Integer simPayMonth;
    public TimeBean simExpiredTime;
    public Integer smsPushLimit;
    public Integer smsPushCount;
    public Map<String, Integer> authorityMap;

    public boolean isVip() {
        return vip;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuid() {
        return guid;
    }

    public int getSubuid() {
        return subuid;
    }

    public String getType() {
        return type;
    }

    public Integer getTypeCode() {
        return typeCode;
    }

    public int getDeviceDepartmentId() {
        return deviceDepartmentId;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isWifi() {
        return wifi;
    }

    public int getWifiType() {
        return wifiType;
    }

    public String getRealAddress() {
        return realAddress;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getProjectName() {
        return projectName;
    }

    public boolean isSupportMap() {
        return supportMap;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public TimeBean getLastDataTime() {
        return lastDataTime;
    }

    public int getProbeCount() {
        return probeCount;
    }

    public ProbeBean[] getProbes() {
        // This returns the array itself, not a copy. Changing an element through it changes this
        // bean.
        return probes;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getServiceTypeNameCn() {
        return serviceTypeNameCn;
    }

    public TimeBean getServiceExpiredTime() {
        return serviceExpiredTime;
    }

    public String getSimIccid() {
        return simIccid;
    }

    public int getSimState() {
        return simState;
    }

    public Integer getSimPayMonth() {
        return simPayMonth;
    }

    public TimeBean getSimExpiredTime() {
        return simExpiredTime;
    }

    public Integer getSmsPushLimit() {
        return smsPushLimit;
    }

    public Integer getSmsPushCount() {
        return smsPushCount;
    }

    public Map<String, Integer> getAuthorityMap() {
        // This returns the stored map itself, which may be null if it was never set.
        return authorityMap;
    }

    public void setAuthorityMap(Map<String, Integer> authorityMap) {
        this.authorityMap = authorityMap;
    }
}
