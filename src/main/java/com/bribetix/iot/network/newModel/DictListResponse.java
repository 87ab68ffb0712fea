package com.bribetix.iot.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a dictionary query (entries of one data type, such as the parameter classes or the
 * time zones) or of a unit query: each entry's code, numeric value and label, or a unit's id and
 * name.
 */
public class DictListResponse implements Serializable {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public int id;
        public String dataCode;
        public int dataValue;
        public String label;
        public String unitName;

        public int getId() {
            return id;
        }

        public String getDataCode() {
            return dataCode;
        }

        public int getDataValue() {
            return dataValue;
        }

        public String getLabel() {
            return label;
        }

        public String getUnitName() {
            return unitName;
        }
    }
}
