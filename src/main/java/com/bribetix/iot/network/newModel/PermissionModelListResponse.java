package com.bribetix.iot.network.newModel;

import java.util.List;

/**
 * Reply of the permission model query: the named sets of rights a device can be shared under.
 */
public class PermissionModelListResponse {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int id;
        public String modelName;

        public int getId() {
            return id;
        }

        public String getModelName() {
            return modelName;
        }
    }
}
