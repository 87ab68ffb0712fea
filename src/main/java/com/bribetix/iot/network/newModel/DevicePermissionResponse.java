package com.bribetix.iot.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the device permission request: which pages and settings of a device the account may
 * see and change. The list travels to the device screens as an extra, so it is Serializable.
 */
public class DevicePermissionResponse {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public String permissionCode;
        public String permissionName;
        /**
         * 1 when the account may use the permission.
         */
        public int setStatus;
        public int viewStatus;

        public String getPermissionCode() {
            return permissionCode;
        }

        public String getPermissionName() {
            return permissionName;
        }

        public int getSetStatus() {
            return setStatus;
        }

        public int getViewStatus() {
            return viewStatus;
        }
    }
}
