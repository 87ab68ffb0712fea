package com.bribetix.iot.network.volley;

import java.util.List;

/**
 * The old platform's settings of a device that is set up in the app (type code 0x8000 and up):
 * each setting's code, name and value.
 */
public class DeviceParamListModelOld {

    public boolean success;
    public List<Param> result;

    public boolean isSuccess() {
        return success;
    }

    public List<Param> getResult() {
        return result;
    }

    public static class Param {
        public String code;
        public String name;
        public String value;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
