package com.bribetix.iot.view.coldstorage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.unit.device.DeviceDetailInstallActivity;
import com.bribetix.iot.unit.device.OldDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColdStorageDetailActivityTest extends CloudTestBase {

    @Test
    public void showsTheDeviceWithItsProbesAndSavesItsNameAndPlace() throws Exception {
        signIn("demo");
        // an installer's account: the install entry is shown
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("role", "1").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColdStorageDetailActivity.class);
        intent.putExtra("device", OldDevices.device(server));
        ColdStorageDetailActivity activity = Robolectric.buildActivity(ColdStorageDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.arrays.size() == 3 && "Cold room 1".equals(activity.mNameTv.getText().toString()));
        assertEquals("Standard", activity.txtServiceType.getText().toString());
        assertEquals("2027-06-30", activity.txtExpirationTime.getText().toString());
        assertEquals("剩余12条/共20条", activity.tv_sms_total.getText().toString());

        activity.mIvModifyName.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Cold store A");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Cold store A".equals(activity.mNameTv.getText().toString()));
        assertEquals("Cold store A", server.find("devices", "id", "1").get("deviceName").getAsString());

        // the install page saves its place; back on the detail the device is fetched again
        activity.findViewById(R.id.imgInstall).performClick();
        Intent installIntent = shadowOf(activity).getNextStartedActivity();
        DeviceDetailInstallActivity install = Robolectric.buildActivity(DeviceDetailInstallActivity.class, installIntent).setup().get();
        assertEquals("Cold store A", install.et_name.getText().toString());
        install.et_address.setText("Pudong cold store, gate 3");
        install.btn_install.performClick();
        waitFor(() -> install.isFinishing());
        assertEquals("Pudong cold store, gate 3", server.find("oldDevices", "id", "1").get("realAddress").getAsString());
        shadowOf(activity).receiveResult(installIntent, Activity.RESULT_OK, null);
        waitFor(() -> "Pudong cold store, gate 3".equals(activity.mAdreessTv.getText().toString()));
    }
}
