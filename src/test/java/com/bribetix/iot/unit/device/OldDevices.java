package com.bribetix.iot.unit.device;

import android.content.Intent;

import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.util.JsonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;
import server.OldDeviceRoutes;

/**
 * The seeded device of the old platform, as the old device list hands it on, and its detail screen
 * started as the list starts it.
 */
public class OldDevices {

    public static DeviceBean device(CloudServer server) {
        return JsonUtils.fromJson(OldDeviceRoutes.device(server, server.account("demo"), "1").toString(), DeviceBean.class);
    }

    public static DeviceDetailActivityOld detail(DeviceBean device, int select) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivityOld.class);
        intent.putExtra("data", device);
        intent.putExtra("select", select);
        return Robolectric.buildActivity(DeviceDetailActivityOld.class, intent).setup().get();
    }
}
