package com.bribetix.iot.network.volley;

import com.bribetix.iot.bean.DeviceDataBean;

import java.util.List;

/**
 * The old platform's track of a device in a range: the number of points (-1 when the device has no
 * track) and the points in time order.
 */
public class TrackListModelOld extends BaseResponseModelOld {

    public int total;
    public List<DeviceDataBean> rows;

    public int getTotal() {
        return total;
    }

    public List<DeviceDataBean> getRows() {
        return rows;
    }
}
