package com.bribetix.iot.unit.device;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.util.JsonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;
import server.OldDeviceRoutes;

/**
 * The seeded devices of the old platform, as the old device list hands them on, and their detail
 * screen started as the list starts it.
 */
public class OldDevices {

    public static DeviceBean device(CloudServer server) {
        return device(server, "1");
    }

    public static DeviceBean device(CloudServer server, String id) {
        return JsonUtils.fromJson(OldDeviceRoutes.device(server, server.account("demo"), id).toString(), DeviceBean.class);
    }

    /** The settings page of the device's detail, its tab chosen. */
    public static Fragment settings(DeviceBean device) {
        DeviceDetailActivityOld activity = detail(device, 0);
        activity.mViewPager.setCurrentItem(6);
        return activity.fragments.get(6);
    }

    public static DeviceDetailActivityOld detail(DeviceBean device, int select) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivityOld.class);
        intent.putExtra("data", device);
        intent.putExtra("select", select);
        return Robolectric.buildActivity(DeviceDetailActivityOld.class, intent).setup().get();
    }
}
