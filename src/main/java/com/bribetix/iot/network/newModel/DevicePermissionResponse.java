package com.bribetix.iot.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The permissions the signed-in account has on a device: each a code such as "DEVICE_MAP" with
 * setStatus 1 when granted.
 */
public class DevicePermissionResponse {

    public int code;
    public String message;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** Serializable, because the list travels to the device screens in an Intent. */
    public static class DataBean implements Serializable {

        public String permissionCode;
        public int setStatus;

        public String getPermissionCode() {
            return permissionCode;
        }

        public int getSetStatus() {
            return setStatus;
        }
    }
}
