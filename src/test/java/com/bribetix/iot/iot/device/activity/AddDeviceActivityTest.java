/*
 * Drives adding a device from DeviceListFragment through AddDeviceActivity against the test's
 * CloudServer. The list's add button starts the form with from set to "new". The form refuses a
 * missing id before sending anything, and the server refuses an id it already holds. A new id
 * stores the device and its service entry with the entered name. Resuming the host then reloads
 * the list, which shows one more device.
 */
package com.bribetix.iot.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.iot.device.fragment.DeviceListFragment;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest extends CloudTestBase {

    @Test
    public void addedByIdAndNameAndTheListShowsIt() throws Exception {
        signIn("demo");
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
        DeviceListFragment list = DeviceListFragment.getInstance();
        // commitNow attaches the fragment at once, so its list loading starts before the wait
        // below.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        waitFor(() -> list.deviceList.size() > 0);
        int before = list.deviceList.size();

        list.ivAdd.performClick();
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("new", intent.getStringExtra("from"));
        // The host is paused and stopped so that starting and resuming it later plays out a return
        // to the list, which loads it again.
        host.pause().stop();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();

        add.et_device_name.setText("Cold room 2");
        add.btn_add.performClick();
        assertEquals("Enter the device's id", ShadowToast.getTextOfLatestToast());
        // A name alone is refused with a toast, and no addDevice request reached the server.
        assertFalse(server.calls.stream().anyMatch(c -> c.path.endsWith("addDevice")));

        // This id belongs to a device the server already holds, so the add is refused and the form
        // stays open.
        add.et_device_guid.setText("860000000000001");
        add.btn_add.performClick();
        waitFor(() -> "The device 860000000000001 has been added already".equals(ShadowToast.getTextOfLatestToast()));
        add.et_device_guid.setText("860000000000009");
        add.btn_add.performClick();
        waitFor(add::isFinishing);
        JsonObject device = server.find("devices", "deviceGuid", "860000000000009");
        assertEquals("Cold room 2", device.get("deviceName").getAsString());
        // The new device is stored under accountId 1, and a matching deviceServices entry carries
        // the same name.
        assertEquals(1, device.get("accountId").getAsInt());
        assertEquals("Cold room 2", server.find("deviceServices", "deviceGuid", "860000000000009").get("deviceName").getAsString());

        // back on the list, it loads again and shows the new device
        host.start().resume();
        // The list grows by exactly one device.
        waitFor(() -> list.deviceList.size() == before + 1);
    }
}
