/*
 * Tests DeviceAuthoritySettingActivity, which loads the rights on a device into permissionList,
 * lets each row's set area change a right, and saves the rights under a name as a permission
 * model. The owner demo gets every permission code, and the saved model shows the changed flag.
 * The member keeper gets three rights, and its save is refused twice: first by the activity for a
 * missing name, then by the server with a toast. The number of models stays the same.
 */
package com.bribetix.iot.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceAuthoritySettingActivityTest extends CloudTestBase {

    /** Opens the screen as the share screen's "customize" does, and waits for the rights. */
    private DeviceAuthoritySettingActivity start(String user, long deviceId) throws Exception {
        signIn(user);
        // The deviceId extra picks the device whose rights are loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAuthoritySettingActivity.class).putExtra("deviceId", deviceId);
        DeviceAuthoritySettingActivity activity = Robolectric.buildActivity(DeviceAuthoritySettingActivity.class, intent).setup().get();
        // The rights arrive asynchronously, so the helper waits until the list is filled.
        waitFor(() -> activity.permissionList.size() > 0);
        return activity;
    }

    @Test
    public void theRightsOnADeviceAreReadAndSavedAsAPermissionSet() throws Exception {
        DeviceAuthoritySettingActivity activity = start("demo", 101);
        // The owner's list holds one entry for each permission code the server knows.
        assertEquals(server.state.getAsJsonArray("permissionCodes").size(), activity.permissionList.size());
        assertEquals("DEVICE_DETAIL_PAGE", activity.permissionList.get(0).getPermissionCode());
        View row = activity.commonAdapter.getView(0, null, activity.lv_permission);
        // Clicking the first row's set area leaves that right with setStatus 0.
        row.findViewById(R.id.ll_set).performClick();
        assertEquals(0, activity.permissionList.get(0).getSetStatus());

        activity.et_model_name.setText("Viewer");
        activity.btn_save.performClick();
        // Saving finishes the screen with RESULT_OK.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject model = server.find("permissionModels", "modelName", "Viewer");
        // The first entry of the saved detailList carries set 0 and view 1, and the model is
        // stored under accountId 1.
        JsonObject device = model.getAsJsonArray("detailList").get(0).getAsJsonObject();
        assertEquals(0, device.get("setStatus").getAsInt());
        assertEquals(1, device.get("viewStatus").getAsInt());
        assertEquals(1, model.get("accountId").getAsInt());
    }

    @Test
    public void aMemberReadsTheRightsItWasGivenButSavesNoSetAndANameIsNeeded() throws Exception {
        DeviceAuthoritySettingActivity activity = start("keeper", 103);
        // keeper gets three rights, and the third has set 0.
        assertEquals(3, activity.permissionList.size());
        assertEquals(0, activity.permissionList.get(2).getSetStatus());

        int models = server.state.getAsJsonArray("permissionModels").size();
        // With no name entered the activity refuses with a toast; the model count was taken just
        // before.
        activity.btn_save.performClick();
        assertEquals("Enter a name for the permission set", ShadowToast.getTextOfLatestToast());
        activity.et_model_name.setText("Mine");
        activity.btn_save.performClick();
        // With a name the request is sent and refused; the screen stays open and no model is
        // added.
        waitFor(() -> "Only the device's owner sets its permissions".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(models, server.state.getAsJsonArray("permissionModels").size());
    }
}
