/*
 * Walks the cold storage detail screen against the server's data. The tests load a device with its
 * probes and service details, rename it through a dialog, save its address on the install screen,
 * and configure its Wi-Fi through the pairing screen. Each trip to a child screen ends by handing
 * the detail screen the child's intent and RESULT_OK through receiveResult. That makes the detail
 * fetch the device again, so later assertions see the server-side changes.
 */
package com.bribetix.iot.view.coldstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.unit.device.DeviceDetailInstallActivity;
import com.bribetix.iot.unit.device.OldDevices;
import com.bribetix.iot.view.activity.EsptouchConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;

import unnamed.WifiPairing;

@RunWith(RobolectricTestRunner.class)
public class ColdStorageDetailActivityTest extends CloudTestBase {

    @Test
    public void showsTheDeviceWithItsProbesAndSavesItsNameAndPlace() throws Exception {
        signIn("demo");
        // an installer's account: the install entry is shown
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit().putString("role", "1").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColdStorageDetailActivity.class);
        // OldDevices.device builds the device from the server's record with id 1, the record both
        // tests later look up.
        intent.putExtra("device", OldDevices.device(server));
        ColdStorageDetailActivity activity = Robolectric.buildActivity(ColdStorageDetailActivity.class, intent).setup().get();
        // Waiting on both the probe list (three entries) and the name keeps the assertions below
        // from racing either load.
        waitFor(() -> activity.arrays.size() == 3 && "Cold room 1".equals(activity.mNameTv.getText().toString()));
        assertEquals("Standard", activity.txtServiceType.getText().toString());
        assertEquals("2027-06-30", activity.txtExpirationTime.getText().toString());
        assertEquals("剩余12条/共20条", activity.tv_sms_total.getText().toString());

        activity.mIvModifyName.performClick();
        // The rename control opens a MaterialDialog with an input field, and that dialog is the
        // latest one shown.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Cold store A");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Cold store A".equals(activity.mNameTv.getText().toString()));
        // The server record changed as well, so the name was saved remotely and not only on
        // screen.
        assertEquals("Cold store A", server.find("devices", "id", "1").get("deviceName").getAsString());

        // the install page saves its place; back on the detail the device is fetched again
        activity.findViewById(R.id.imgInstall).performClick();
        Intent installIntent = shadowOf(activity).getNextStartedActivity();
        DeviceDetailInstallActivity install = Robolectric.buildActivity(DeviceDetailInstallActivity.class, installIntent).setup().get();
        // The install screen opens prefilled with the name just saved, so the device it was handed
        // already reflects the rename.
        assertEquals("Cold store A", install.et_name.getText().toString());
        install.et_address.setText("Pudong cold store, gate 3");
        install.btn_install.performClick();
        waitFor(() -> install.isFinishing());
        // The address lands in the oldDevices record as realAddress, a different collection from
        // the devices record where the name went.
        assertEquals("Pudong cold store, gate 3", server.find("oldDevices", "id", "1").get("realAddress").getAsString());
        // Handing the install intent back with RESULT_OK is what triggers the fetch; without it
        // the address label would keep its old text.
        shadowOf(activity).receiveResult(installIntent, Activity.RESULT_OK, null);
        waitFor(() -> "Pudong cold store, gate 3".equals(activity.mAdreessTv.getText().toString()));
    }

    @Test
    public void theWiFiScreenRefusesAnEmptyPasswordAndReturnsOkOnceTheDevicePaired() throws Exception {
        signIn("demo");
        // The device record is changed before the screen loads, so the detail reads this Wi-Fi
        // type on its first fetch.
        server.find("oldDevices", "id", "1").addProperty("wifiType", 3);
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("Cold store office");
        // The Wi-Fi manager's connection info supplies the SSID that the pairing screen shows, so
        // it must be set before that screen is created.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(office);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColdStorageDetailActivity.class);
        intent.putExtra("device", OldDevices.device(server));
        ColdStorageDetailActivity activity = Robolectric.buildActivity(ColdStorageDetailActivity.class, intent).setup().get();
        waitFor(() -> "Cold room 1".equals(activity.mNameTv.getText().toString()));
        activity.iv_config_wifi.performClick();
        Intent wifiIntent = shadowOf(activity).getNextStartedActivity();
        EsptouchConfigActivity wifi = Robolectric.buildActivity(EsptouchConfigActivity.class, wifiIntent).setup().get();
        assertEquals("Wi-Fi network: Cold store office", wifi.tv_ssid.getText().toString());
        wifi.btn_start.performClick();
        assertEquals("Enter the Wi-Fi password", ShadowToast.getTextOfLatestToast());
        // With an empty password the screen only shows a toast, and no pairing object is made.
        assertNull(wifi.pairing);

        wifi.et_password.setText("chain-8");
        wifi.btn_start.performClick();
        // Pairing completes after WifiPairing.JOIN_MILLIS on the main looper. Advancing the looper
        // by that much lets it finish without a real wait.
        ShadowLooper.idleMainLooper(WifiPairing.JOIN_MILLIS, TimeUnit.MILLISECONDS);
        // The pairing keeps the method, SSID and password it was started with; here they are
        // joined with spaces into one string.
        assertEquals("ESP-Touch Cold store office chain-8", wifi.pairing.method + " " + wifi.pairing.ssid + " " + wifi.pairing.password);
        assertTrue(wifi.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wifi).getResultCode());
        // back on the detail the device is fetched again
        int calls = server.calls.size();
        shadowOf(activity).receiveResult(wifiIntent, Activity.RESULT_OK, null);
        waitFor(() -> server.calls.size() > calls);
        assertEquals("/old/app/device/getDevice", server.calls.get(calls).path);
    }
}
