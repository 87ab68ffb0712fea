package com.bribetix.iot.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the service item request for a device: the items a service level may include (data
 * storage, SMS alarms, ...), each with what every level offers of it.
 */
public class DeviceServiceItemListResponse {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public int itemId;
        public String itemName;
        /**
         * What each level offers of this item. A level missing here does not include it.
         */
        public List<LevelItemBean> levelItemList;

        public String getItemName() {
            return itemName;
        }

        public List<LevelItemBean> getLevelItemList() {
            return levelItemList;
        }

        public static class LevelItemBean implements Serializable {

            public int levelId;
            public String itemValue;

            public int getLevelId() {
                return levelId;
            }

            public String getItemValue() {
                return itemValue;
            }
        }
    }
}
