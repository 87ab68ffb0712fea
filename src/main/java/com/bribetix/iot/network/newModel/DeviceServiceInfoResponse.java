package com.bribetix.iot.network.newModel;

import java.io.Serializable;

/**
 * Reply of the device service info request: the device's current service level, its expiry, the
 * SIM card's state and the SMS and voice alarms left. The data travels on to the recharge screens
 * as an Intent extra, so it is Serializable.
 */
public class DeviceServiceInfoResponse {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public long deviceId;
        public String deviceName;
        public String deviceGuid;
        public int levelId;
        public String levelName;
        /**
         * Empty when the device has no service yet.
         */
        public String serviceExpiredDate;
        /**
         * Empty when no SIM card is bound.
         */
        public String simIccid;
        /**
         * Whether the SIM card is one the platform manages, so that its data expiry is known.
         */
        public boolean jcIccidStatus;
        public String dataExpiredDate;
        public int voiceCount;
        public int smsCount;

        public long getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceGuid() {
            return deviceGuid;
        }

        public int getLevelId() {
            return levelId;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getServiceExpiredDate() {
            return serviceExpiredDate;
        }

        public String getSimIccid() {
            return simIccid;
        }

        public boolean isJcIccidStatus() {
            return jcIccidStatus;
        }

        public String getDataExpiredDate() {
            return dataExpiredDate;
        }

        public int getVoiceCount() {
            return voiceCount;
        }

        public int getSmsCount() {
            return smsCount;
        }
    }
}
