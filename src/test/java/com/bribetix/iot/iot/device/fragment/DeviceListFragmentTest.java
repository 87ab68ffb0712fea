/*
 * Checks the device list: paging, search, following a device, deleting one and how each row shows
 * values, faults, battery, signal and stopped state. The open helper hosts the list so it loads
 * its first page, and row maps a device index to the visible child, skipping the pull header. Long
 * presses go straight to the list's long-click listener with a list position, which counts the
 * header as position 0. Results are checked in the fragment's deviceList and in the fake server's
 * records.
 */
package com.bribetix.iot.iot.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest extends CloudTestBase {

    /** The list's row of the device at index (the pull header is the list's first child). */
    static View row(DeviceListFragment list, int index) {
        // ListView children are only the visible views, so the header offset of one is added and
        // the first visible position subtracted; with nothing scrolled, device 0 is child 1.
        return list.mListView.getChildAt(index + 1 - list.mListView.getFirstVisiblePosition());
    }

    /** Hosts the list as the main screen does: it loads its first page when it shows. */
    static DeviceListFragment open() {
        DeviceListFragment list = DeviceListFragment.getInstance();
        host(list);
        return list;
    }

    @Test
    public void devicesPageBySearchFollowAndDelete() throws Exception {
        signIn("demo");
        // twelve devices of demo's: two pages
        for (int mine = devicesOf(1); mine < 12; mine++) {
            JsonObject device = server.find("devices", "id", "2").deepCopy();
            device.addProperty("id", server.nextId("devices", "id"));
            device.addProperty("deviceName", "Store " + mine);
            server.state.getAsJsonArray("devices").add(device);
        }
        DeviceListFragment list = open();
        // The first page holds ten devices, so pull-load stays on until the footer brings the last
        // two.
        waitFor(() -> list.deviceList.size() == 10);
        assertTrue(list.mListView.mEnablePullLoad);
        list.mListView.mFooterContent.performClick();
        waitFor(() -> list.deviceList.size() == 12);
        assertFalse(list.mListView.mEnablePullLoad);
        // a long press on the pull header or the load-more footer opens no menu
        assertFalse(list.mListView.getOnItemLongClickListener().onItemLongClick(list.mListView, list.mListView.getChildAt(0), 0, 0));
        // With 12 rows after the header at 0, position 13 is the load-more footer.
        assertFalse(list.mListView.getOnItemLongClickListener().onItemLongClick(list.mListView, list.mListView.getChildAt(0), 13, 0));

        // the first device: the values of its newest data point, one per probe
        View first = row(list, 0);
        // Each probe's value and unit sit in their own views; this device has three probes, so the
        // fourth probe's block is hidden.
        assertEquals("Cold room 1", text(first, R.id.device_name));
        assertEquals("4.0", text(first, R.id.tv_probe1_value));
        assertEquals("℃", text(first, R.id.tv_probe1_unit));
        assertEquals("53", text(first, R.id.tv_probe3_value));
        assertEquals("%RH", text(first, R.id.tv_probe3_unit));
        assertEquals(View.GONE, first.findViewById(R.id.ll_probe4).getVisibility());

        // Typing re-queries by name; clearing the text brings back a first page of ten.
        list.etQuery.setText("gate");
        waitFor(() -> list.deviceList.size() == 1 && "Gateway".equals(list.deviceList.get(0).getDeviceName()));
        list.etQuery.setText("");
        waitFor(() -> list.deviceList.size() == 10);

        // follow the gateway's alarms: it comes first
        list.mListView.getOnItemLongClickListener().onItemLongClick(list.mListView, row(list, 1), 2, 0);
        list.popup.getContentView().findViewById(R.id.tv_top).performClick();
        waitFor(() -> list.deviceList.get(0).isFocusFlag());
        assertEquals("Gateway", list.deviceList.get(0).getDeviceName());
        // Following adds the signed-in account's id to the device's followers on the server.
        assertTrue(server.find("devices", "id", "2").getAsJsonArray("followers").contains(server.account("demo").get("id")));

        // delete the cold room after the confirm dialog
        assertEquals("Cold room 1", list.deviceList.get(1).getDeviceName());
        list.mListView.getOnItemLongClickListener().onItemLongClick(list.mListView, row(list, 1), 2, 0);
        list.popup.getContentView().findViewById(R.id.tv_delete).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        View confirm = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        assertEquals("Delete Cold room 1?", text(confirm, R.id.tv_title));
        confirm.findViewById(R.id.btn_ok).performClick();
        // Waiting for nine shows the row is dropped from the ten on screen instead of the page
        // being refilled.
        waitFor(() -> list.deviceList.size() == 9);
        assertNull(server.find("devices", "id", "1"));
    }

    @Test
    public void rowsShowSignalBatteryFaultsAndStoppedDevices() throws Exception {
        signIn("demo");
        // a newer data point: T1 over its limit, T2 failed
        server.state.getAsJsonArray("dataPoints").add(new JsonParser().parse("{\"deviceId\": 1, \"time\": 1768018200, \"values\": [\"8.5\", \"probe.fault\", \"52\"]}"));
        server.find("devices", "id", "1").addProperty("devicePower", 50);
        server.find("devices", "id", "2").addProperty("stopUse", true);
        DeviceListFragment list = open();
        waitFor(() -> list.deviceList.size() >= 2);

        View first = row(list, 0);
        assertEquals("8.5", text(first, R.id.tv_probe1_value));
        assertEquals(0xFFE53935, ((TextView) first.findViewById(R.id.tv_probe1_value)).getCurrentTextColor());
        assertEquals("Probe error", text(first, R.id.tv_probe2_value));
        assertEquals("", text(first, R.id.tv_probe2_unit));
        assertEquals(0xFFE53935, ((TextView) first.findViewById(R.id.tv_probe2_value)).getCurrentTextColor());
        // Power 50 selects the battery_2 drawable; the signal icon is checked by its resource id
        // the same way.
        assertEquals(R.drawable.ic_device_battery_2, shadowOf(((ImageView) first.findViewById(R.id.iv_battery)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_device_sim_online_3, shadowOf(((ImageView) first.findViewById(R.id.iv_sim_or_wifi)).getDrawable()).getCreatedFromResId());
        assertEquals(1.0f, first.findViewById(R.id.ll_device).getAlpha(), 0);

        // a stopped device is dimmed and shows no signal or battery
        View gateway = row(list, 1);
        // The stopped device's block drops from full opacity to 0.3 and hides its signal icon.
        assertEquals(0.3f, gateway.findViewById(R.id.ll_device).getAlpha(), 0.001);
        assertEquals(View.GONE, gateway.findViewById(R.id.iv_sim_or_wifi).getVisibility());
    }
}
