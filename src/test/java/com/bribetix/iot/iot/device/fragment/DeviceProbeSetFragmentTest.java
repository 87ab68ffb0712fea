/*
 * Checks the probe tab of the parameter tabs: each probe's limits, its switch, its name and its
 * type are shown and saved, and out-of-range or inverted limits are refused. start hosts the tabs
 * with a rights list, checks that only Probes and Basic appear and returns the probe page once its
 * two probes have loaded. editLimit taps a limit, enters a value and confirms, and saved waits for
 * the save's progress dialog to close. Values are checked on the server's probe records and in the
 * page's list.
 */
package com.bribetix.iot.iot.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.iot.device.DevicePages;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.util.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceProbeSetFragmentTest extends CloudTestBase {

    /** Opens the parameter tabs as the device screen does and returns the probe page, loaded. */
    private DeviceProbeSetFragment start() throws Exception {
        signIn("demo");
        ArrayList<DevicePermissionResponse.DataBean> rights = new ArrayList<>();
        rights.add(DevicePages.permission("DEVICE_PARAM_SETTING", 1, 1));
        rights.add(DevicePages.permission("DEVICE_BASE_PARAM_SETTING", 1, 1));
        rights.add(DevicePages.permission("DEVICE_PROBE_PARAM_SETTING", 1, 1));
        // With this right's last argument 0, no alarm tab is made, leaving two tabs.
        rights.add(DevicePages.permission("DEVICE_ALARM_PARAM_SETTING", 1, 0));
        DeviceParamSetFragment tabs = DeviceParamSetFragment.getInstance(101, rights);
        host(tabs);
        waitFor(() -> tabs.tabLayout.getTabCount() == 2);
        assertEquals("Probes", tabs.tabLayout.getTabAt(0).getText());
        assertEquals("Basic", tabs.tabLayout.getTabAt(1).getText());
        // The Basic tab is a parameter page for class 2.
        assertEquals(2, ((DeviceOtherSetFragment) tabs.fragments.get(1)).paramClassify);
        DeviceProbeSetFragment probes = (DeviceProbeSetFragment) tabs.fragments.get(0);
        waitFor(() -> probes.deviceParamVoList.size() == 2);
        return probes;
    }

    private View row(DeviceProbeSetFragment probes, int position) {
        ListView list = probes.lv_device_setting;
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The dialog is returned so its title can be checked after it has been confirmed.
     */
    private MaterialDialog editLimit(View row, int id, String value) {
        row.findViewById(id).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(value);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    /** Waits until the answer to the save has come (its progress dialog closes). */
    private void saved(DeviceProbeSetFragment probes) throws Exception {
        waitFor(() -> !probes.mProgressDialog.isShowing());
    }

    private JsonObject probe(int id) {
        return server.find("deviceProbes", "id", String.valueOf(id));
    }

    @Test
    public void eachProbesLimitsSwitchNameAndTypeAreReadAndSaved() throws Exception {
        DeviceProbeSetFragment probes = start();
        View first = row(probes, 0);
        assertEquals("Freezer air", ((TextView) first.findViewById(R.id.tv_probe_name)).getText().toString());
        assertEquals("-15", ((TextView) first.findViewById(R.id.tv_up_limit_value)).getText().toString());
        assertEquals("Probe 2", ((TextView) row(probes, 1).findViewById(R.id.tv_probe_name)).getText().toString());
        // The second probe's switch is not clickable.
        assertFalse(row(probes, 1).findViewById(R.id.sc_on_off).isClickable());

        MaterialDialog upper = editLimit(first, R.id.tv_up_limit_value, "-10");
        assertEquals("Upper limit", upper.getTitleView().getText().toString());
        saved(probes);
        // Limits are stored on the server as strings.
        assertEquals("-10", probe(1).get("upperLimit").getAsString());
        editLimit(first, R.id.tv_low_limit_value, "-30");
        saved(probes);
        assertEquals("-30", probe(1).get("lowerLimit").getAsString());

        SwitchCompat onOff = first.findViewById(R.id.sc_on_off);
        // Clearing earlier toasts makes the check below see only the switch's result.
        ShadowToast.reset();
        onOff.performClick();
        saved(probes);
        // The switch was on, so the click saves false.
        assertFalse(probe(1).get("probeStatus").getAsBoolean());
        assertEquals("Changed", ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.iv_modify).performClick();
        MaterialDialog edit = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.getCustomView().findViewById(R.id.et_probe_name)).setText(" Freezer door ");
        ListView types = edit.getCustomView().findViewById(R.id.lv_probe_type);
        // Choosing type index 1 is saved as type "2"; the name is trimmed before it is stored.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        edit.getCustomView().findViewById(R.id.btn_ok).performClick();
        saved(probes);
        assertEquals("2", probe(1).get("probeType").getAsString());
        assertEquals("Freezer door", probe(1).get("deviceProbeName").getAsString());
        assertFalse(edit.isShowing());
        // A successful name change also sets this boolean preference.
        assertTrue(PreferenceUtils.getPrefBoolean(probes.getContext(), "modify_probe_name_detail", false));
    }

    @Test
    public void aLimitOutOfItsRangeOrOrderIsRefusedWithItsMessage() throws Exception {
        DeviceProbeSetFragment probes = start();
        int calls = server.calls.size();
        View first = row(probes, 0);

        // 86 is outside the allowed range.
        editLimit(first, R.id.tv_up_limit_value, "86");
        assertEquals("The value is out of range", ShadowToast.getTextOfLatestToast());
        // An upper limit of -25 is refused against the current lower limit with its own message.
        editLimit(first, R.id.tv_up_limit_value, "-25");
        assertEquals("The upper limit must be above the lower limit", ShadowToast.getTextOfLatestToast());
        // A bare minus sign counts as out of range.
        editLimit(first, R.id.tv_low_limit_value, "-");
        assertEquals("The value is out of range", ShadowToast.getTextOfLatestToast());

        // None of the refusals reached the server; both the server and the page still hold the
        // upper limit of -15.
        assertEquals(calls, server.calls.size());
        assertEquals("-15", probe(1).get("upperLimit").getAsString());
        assertEquals("-15", probes.deviceParamVoList.get(0).getUpperLimit());
    }
}
