/*
 * Checks the older push-mode page for device 101, which saves each mode the moment it is tapped.
 * After the setting loads, the SMS and email modes show as selected and the save and apply-to-all
 * buttons are hidden. Each tap then rewrites the device's pushMode on the server.
 */
package com.bribetix.iot.iot.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DevicePushSetDetailFragmentOldTest extends CloudTestBase {

    @Test
    public void theModesItShowsAreEditedAndSaved() throws Exception {
        signIn("demo");
        DevicePushSetDetailFragmentOld fragment = DevicePushSetDetailFragmentOld.getInstance(101, new ArrayList<DevicePermissionResponse.DataBean>());
        host(fragment);
        // The setting loads asynchronously, and dataBean stays null until it arrives, so the
        // selection checks below would otherwise read a view that has not been filled yet.
        waitFor(() -> fragment.dataBean != null);
        assertTrue(fragment.tv_push_model_sms.isSelected());
        assertTrue(fragment.tv_push_model_email.isSelected());
        assertFalse(fragment.tv_push_model_weixin.isSelected());
        // it saves each mode as it is tapped, and shows no save or apply-to-all button
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.btn_save).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.btn_use_all).getVisibility());

        fragment.tv_push_model_weixin.performClick();
        // The tap is checked through the server's pushSettings record for device 101, not the
        // view, because only the record shows that the change was sent; WeChat's mode joins the
        // comma-joined list.
        waitFor(() -> "1,2,3".equals(server.find("pushSettings", "deviceId", "101").get("pushMode").getAsString()));
        fragment.tv_push_model_sms.performClick();
        // Going from "1,2,3" to "2,3" shows that tapping the selected SMS mode clears it and that
        // SMS is saved as code 1.
        waitFor(() -> "2,3".equals(server.find("pushSettings", "deviceId", "101").get("pushMode").getAsString()));
    }
}
