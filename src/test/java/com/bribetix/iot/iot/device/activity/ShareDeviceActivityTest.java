/*
 * Tests sharing and transferring a device through ShareDeviceActivity against the test cloud
 * server. Typing a phone number looks up the account and fills the user name, which saving needs.
 * A share is stored at once under the chosen permission set. A transfer becomes a request that the
 * receiving account accepts from its system messages. The last case checks that a failed lookup
 * blocks saving and clears a name found earlier.
 */
package com.bribetix.iot.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.iot.news.SystemNewsListFragment;
import com.bribetix.iot.util.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDeviceActivityTest extends CloudTestBase {

    /** Opens the screen as the device detail's share (1) or transfer (2) action does. */
    private ShareDeviceActivity start(int actionFlag) {
        signIn("demo");
        // The extras match the detail screen's share and transfer actions, and actionFlag picks
        // which one the screen runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDeviceActivity.class)
                .putExtra("deviceId", 101L).putExtra("actionFlag", actionFlag);
        return Robolectric.buildActivity(ShareDeviceActivity.class, intent).setup().get();
    }

    @Test
    public void aDeviceIsSharedWithThePhonesAccountUnderTheChosenPermissionSet() throws Exception {
        ShareDeviceActivity activity = start(1);
        // The permission set with id 1 is preselected once the sets load from the server.
        waitFor(() -> activity.permissionModelId == 1);
        assertEquals("View only", activity.tv_permission.getText().toString());
        activity.tv_permission.performClick();
        // pickWheel(1) chooses the second entry in the wheel dialog, and idling the main looper
        // lets that choice reach tv_permission.
        pickWheel(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Keeper", activity.tv_permission.getText().toString());

        activity.et_phone_number.setText("13800000002");
        // The lookup runs after the text changes; keeper is account 2, the toAccountId checked
        // below.
        waitFor(() -> "keeper".equals(activity.tv_user_name.getText().toString()));
        activity.et_source_name.setText("Demo lab");
        activity.btn_save.performClick();
        waitFor(activity::isFinishing);

        // Index 1 is the new share, stored after the seeded one.
        JsonObject share = server.state.getAsJsonArray("shares").get(1).getAsJsonObject();
        assertEquals(101, share.get("deviceId").getAsInt());
        assertEquals(2, share.get("toAccountId").getAsInt());
        // deviceAuthId 2 is the Keeper set picked from the wheel.
        assertEquals(2, share.get("deviceAuthId").getAsInt());
        assertEquals("Demo lab", share.get("sourceName").getAsString());
        assertTrue(PreferenceUtils.getPrefBoolean(activity, "addDevice", false));
    }

    @Test
    public void aTransferToAMemberPickedFromTheMemberListIsARequestTheMemberAgreesTo() throws Exception {
        ShareDeviceActivity activity = start(2);
        // A transfer takes no permission set, so that row is gone.
        assertEquals(View.GONE, activity.ll_share_auth.getVisibility());
        activity.tv_share_history_user.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is told that it serves a transfer.
        assertEquals(2, pick.getIntExtra("actionFlag", 0));

        // the members are listed as the list opens
        SelectUserListActivity members = Robolectric.buildActivity(SelectUserListActivity.class, pick).setup().get();
        waitFor(() -> members.userList.size() == 1);
        // Position 1 is the only member, one below the header.
        members.mListView.performItemClick(null, 1, 1);
        members.btn_ok.performClick();
        // The picker's result intent carries the phone number and name back to the share screen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        assertEquals("13800000002", activity.et_phone_number.getText().toString());
        assertEquals("keeper", activity.tv_user_name.getText().toString());

        activity.et_source_name.setText("Demo lab");
        activity.btn_save.performClick();
        waitFor(activity::isFinishing);
        // the device stays demo's until keeper agrees
        assertEquals(1, server.find("devices", "id", "101").get("accountId").getAsInt());
        // The count covers the seeded transfer plus this new request.
        assertEquals(2, server.state.getAsJsonArray("transfers").size());

        // The request is answered as keeper, the receiving account.
        signIn("keeper");
        SystemNewsListFragment messages = systemMessages();
        messages.mQueryBtn.performClick();
        waitFor(() -> messages.arrays.size() == 1);
        assertEquals("Demo lab transfers the device Cold room 1 to you", messages.arrays.get(0).getMsgContent());
        View request = messages.mListAdapter.getView(0, null, messages.mListView);
        assertEquals("Not handled", text(request, R.id.tv_action));
        request.findViewById(R.id.tv_action).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> server.find("devices", "id", "101").get("accountId").getAsInt() == 2);
    }

    @Test
    public void anUnknownPhoneNumberShowsTheCloudsAnswerAndNothingIsShared() throws Exception {
        ShareDeviceActivity activity = start(1);
        activity.et_source_name.setText("Demo lab");
        activity.et_phone_number.setText("13900000000");
        // The server's error text is shown as a toast.
        waitFor(() -> "No account has this phone number".equals(ShadowToast.getTextOfLatestToast()));
        activity.btn_save.performClick();
        // With no account found the user name stays empty, so saving is refused.
        assertEquals("Enter the user name", ShadowToast.getTextOfLatestToast());

        activity.et_phone_number.setText("13800000002");
        waitFor(() -> "keeper".equals(activity.tv_user_name.getText().toString()));
        // Clearing the toasts lets shownToastCount count only the lookup failure and the save
        // refusal that follow.
        ShadowToast.reset();
        activity.et_phone_number.setText("13900000000");
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        activity.btn_save.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // the failed lookup clears keeper's name, so it is not sent with the other number
        assertEquals("Enter the user name", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Only the seeded share remains.
        assertEquals(1, server.state.getAsJsonArray("shares").size());
    }
}
