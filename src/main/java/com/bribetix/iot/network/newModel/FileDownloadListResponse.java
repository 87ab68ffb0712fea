package com.bribetix.iot.network.newModel;

import java.util.List;

/**
 * One page of the download centre: the files exported for the account and whether more follow.
 */
public class FileDownloadListResponse {

    public int code;
    public String message;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public boolean hasNextPage;
        public List<ListBean> list;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * An exported file: its title, device, kind (typeId, a FILE_DOWN_TYPE dataValue), when it
         * was asked for, whether it has been built yet, and its path on the server.
         */
        public static class ListBean {

            public long id;
            public String title;
            public String deviceName;
            public int typeId;
            public String gmtCreate;
            public boolean fileCreated;
            public String path;

            public long getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public int getTypeId() {
                return typeId;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public boolean isFileCreated() {
                return fileCreated;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
