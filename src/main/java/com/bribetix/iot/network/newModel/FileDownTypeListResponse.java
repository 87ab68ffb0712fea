package com.bribetix.iot.network.newModel;

import java.util.List;

/**
 * The kinds of file of the download centre (dictionary FILE_DOWN_TYPE): a value and its label.
 */
public class FileDownTypeListResponse {

    public int code;
    public String message;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int dataValue;
        public String label;

        public int getDataValue() {
            return dataValue;
        }

        public String getLabel() {
            return label;
        }
    }
}
