package com.bribetix.iot.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the project list request: the account's projects with the number of devices in each.
 * A project travels to its detail screen as an extra, so it is Serializable.
 */
public class ProjectListResponse {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public long projectId;
        public String projectName;
        public String gmtCreate;
        public int deviceNum;

        public long getProjectId() {
            return projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public int getDeviceNum() {
            return deviceNum;
        }
    }
}
