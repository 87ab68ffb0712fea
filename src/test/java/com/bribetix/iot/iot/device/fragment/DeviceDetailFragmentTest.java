/*
 * Walks the device detail page through reading its info, renaming, stopping and restarting,
 * deprecating and deleting. The fixture is extended with a named probe and a newer data point
 * before the page is hosted, and the test waits until both the device and its three probe rows are
 * loaded. Menu actions go through the menu helper; each result is checked on the page and in the
 * fake server's records.
 */
package com.bribetix.iot.iot.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailFragmentTest extends CloudTestBase {

    /** Opens the device menu and picks the entry; a confirm dialog, when one comes, is accepted. */
    private static void menu(DeviceDetailFragment page, int entry, boolean confirm) throws Exception {
        // The popup is created by the action icon click, so it must happen before the entry is
        // looked up in the popup's content view.
        page.iv_action.performClick();
        page.popup.getContentView().findViewById(entry).performClick();
        if (confirm) {
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            // Confirm dialogs are MaterialDialogs whose custom view holds an ok button.
            dialog.getCustomView().findViewById(R.id.btn_ok).performClick();
        }
    }

    @Test
    public void infoRenameStopStartDeprecateAndDelete() throws Exception {
        signIn("demo");
        // T1 named in its settings, and a newer data point with T1 over its limit
        server.state.getAsJsonArray("deviceProbes").add(new JsonParser().parse("{\"deviceId\": 1, \"probeName\": \"T1\", \"deviceProbeName\": \"Door side\", \"probeStatus\": true}"));
        server.state.getAsJsonArray("dataPoints").add(new JsonParser().parse("{\"deviceId\": 1, \"time\": 1768018200, \"values\": [\"8.5\", \"4.3\", \"52\"]}"));
        DeviceDetailFragment page = DeviceDetailFragment.getInstance(1, new ArrayList<DevicePermissionResponse.DataBean>());
        BaseActivity host = host(page);
        waitFor(() -> page.device != null && page.mListAdapter.getCount() == 3);

        assertEquals("Cold room 1", page.mNameTv.getText().toString());
        assertEquals("860000000000001", page.mguidTv.getText().toString());
        // The state text begins with a space.
        assertEquals(" Alarm", page.mState.getText().toString());
        assertEquals("2027-06-30", page.txtExpirationTime.getText().toString());
        assertEquals("12 left", page.tv_sms_count.getText().toString());
        View probe = page.mListAdapter.getView(0, null, page.mListView);
        assertEquals("Door side", text(probe, R.id.tv_probe_name));
        assertEquals("8.5 ℃", text(probe, R.id.tv_probe_value));
        // The over-limit value of 8.5 gets the same colour value that the device list uses for
        // over-limit and faulty probes.
        assertEquals(0xFFE53935, ((TextView) probe.findViewById(R.id.tv_probe_value)).getCurrentTextColor());
        assertEquals("T2", text(page.mListAdapter.getView(1, null, page.mListView), R.id.tv_probe_name));

        // Renaming must update both the devices record and the matching deviceServices record.
        page.mNameTv.performClick();
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Cold room A");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Cold room A".equals(page.mNameTv.getText().toString()));
        assertEquals("Cold room A", server.find("devices", "id", "1").get("deviceName").getAsString());
        assertEquals("Cold room A", server.find("deviceServices", "deviceId", "1").get("deviceName").getAsString());

        menu(page, R.id.tv_stop_use, true);
        waitFor(() -> "Stop use".equals(page.mState.getText().toString()));
        assertTrue(server.find("devices", "id", "1").get("stopUse").getAsBoolean());
        // Once the device is stopped, the same entry reads Start use, and restarting needs no
        // confirm dialog.
        page.iv_action.performClick();
        assertEquals("Start use", text(page.popup.getContentView(), R.id.tv_stop_use));
        page.popup.getContentView().findViewById(R.id.tv_stop_use).performClick();
        waitFor(() -> " Alarm".equals(page.mState.getText().toString()));

        // A deprecated device hides the stop and start entry, while delete is still offered.
        menu(page, R.id.tv_deprecate, true);
        waitFor(() -> "Deprecated".equals(page.mState.getText().toString()));
        page.iv_action.performClick();
        assertEquals(View.GONE, page.popup.getContentView().findViewById(R.id.tv_stop_use).getVisibility());
        page.popup.getContentView().findViewById(R.id.tv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.btn_ok).performClick();
        // A confirmed delete removes the device on the server and finishes the hosting activity.
        waitFor(host::isFinishing);
        assertNull(server.find("devices", "id", "1"));
    }
}
