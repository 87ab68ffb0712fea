package com.bribetix.iot.iot.device.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.view.activity.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceServiceFragmentTest extends CloudTestBase {

    /** Hosts the fragment as DeviceDetailActivity does: the device id and its permissions. */
    private DeviceServiceFragment open(long deviceId) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DeviceServiceFragment fragment = DeviceServiceFragment.getInstance(deviceId, new ArrayList<DevicePermissionResponse.DataBean>());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void showsTheServiceExpiryPlansAndItems() throws Exception {
        signIn("demo");
        DeviceServiceFragment fragment = open(1);
        waitFor(() -> fragment.serviceLevelList.size() == 2 && fragment.deviceServiceInfo != null);

        assertEquals("Cold room 1", fragment.tv_device_name.getText().toString());
        assertEquals("Standard", fragment.tv_device_service_name.getText().toString());
        assertEquals("2027-06-30", fragment.tv_service_expire.getText().toString());
        assertEquals("3 left", fragment.tv_voice_count.getText().toString());
        assertEquals("119 yuan/year  Subscribe", fragment.btn_subscribe.getText().toString());
        assertEquals(2, fragment.tabLayout.getTabCount());
        assertEquals("VIP", ((TextView) fragment.tabLayout.getTabAt(1).getCustomView().findViewById(com.bribetix.iot.R.id.tv_tab_title)).getText().toString());
    }
}
