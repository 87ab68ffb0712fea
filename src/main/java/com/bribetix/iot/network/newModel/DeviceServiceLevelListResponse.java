package com.bribetix.iot.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the device deposit info request: the service levels (plans) the device can be given,
 * each with its yearly service and data fees in fen.
 */
public class DeviceServiceLevelListResponse {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public int levelId;
        public int packageId;
        public String levelName;
        /**
         * Address of the level's icon.
         */
        public String levelIcon;
        public int serviceFee;
        public int dataFee;

        public int getLevelId() {
            return levelId;
        }

        public int getPackageId() {
            return packageId;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public int getServiceFee() {
            return serviceFee;
        }

        public int getDataFee() {
            return dataFee;
        }
    }
}
