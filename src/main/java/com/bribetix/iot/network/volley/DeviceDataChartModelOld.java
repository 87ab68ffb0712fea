package com.bribetix.iot.network.volley;

import java.util.List;

/**
 * The old platform's chart data of a device: the record times, and for each probe of the device
 * (in the device's order) its values at those times ("-" or "" where it had none).
 */
public class DeviceDataChartModelOld extends BaseResponseModelOld {

    public int total;
    public List<String> timeArray;
    public List<List<String>> dataArray;

    public int getTotal() {
        return total;
    }

    public List<String> getTimeArray() {
        return timeArray;
    }

    public List<List<String>> getDataArray() {
        return dataArray;
    }
}
