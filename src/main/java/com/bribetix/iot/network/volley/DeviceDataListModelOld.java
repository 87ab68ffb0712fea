package com.bribetix.iot.network.volley;

import com.bribetix.iot.bean.DeviceDataBean;
import com.bribetix.iot.bean.ProbeBean;

import java.util.List;

/**
 * The old platform's page of a device's records: the rows of the page, the device's probes (the
 * columns) and the number of records in the range.
 */
public class DeviceDataListModelOld extends BaseResponseModelOld {

    public int total;
    public List<DeviceDataBean> rows;
    public List<ProbeBean> probes;

    public List<DeviceDataBean> getRows() {
        return rows;
    }

    public List<ProbeBean> getProbes() {
        return probes;
    }
}
