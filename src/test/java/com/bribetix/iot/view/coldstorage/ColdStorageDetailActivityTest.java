package com.bribetix.iot.view.coldstorage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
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
    public void showsTheDeviceWithItsProbesAndRenamesIt() throws Exception {
        signIn("demo");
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
    }
}
