package com.bribetix.iot.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the device permission query: one entry per permission code of the device, with
 * whether the signed-in member may set (setStatus) and view (viewStatus) it: 1 yes, 0 no, any
 * other value not offered. The list travels between screens in Intents and fragment arguments.
 */
public class DevicePermissionResponse implements Serializable {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public String permissionCode;
        public String permissionName;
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

        public void setSetStatus(int setStatus) {
            this.setStatus = setStatus;
        }

        public int getViewStatus() {
            return viewStatus;
        }

        public void setViewStatus(int viewStatus) {
            this.viewStatus = viewStatus;
        }
    }
}
