/*
 * Queries the alarms of all the demo account's devices over the range T0 to T0 + 7200 and handles
 * the newest one. The first page holds 20 alarms, newest first, and a tap on the list footer loads
 * the rest. The server also holds alarm 22 on a device the account does not own, and that alarm
 * must not appear. The newest alarm is first left for later with the dialog's no-handle button,
 * then handled with a typed result. Each step is checked both in the server's alarm record and in
 * the row the adapter builds.
 */
package com.bribetix.iot.iot.news;

import static com.bribetix.iot.iot.device.DevicePages.T0;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.iot.device.DevicePages;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AllAlarmListFragmentTest extends CloudTestBase {

    @Test
    public void theAlarmsOfAllMyDevicesPageByPageAndOneLeftForLater() throws Exception {
        signIn("demo");
        AllAlarmListFragment page = new AllAlarmListFragment();
        host(page);
        // Sets both pickers to the range before querying.
        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0, T0 + 7200);
        page.mQueryBtn.performClick();
        waitFor(() -> page.arrays.size() == 20);
        // Newest first: the first page starts at id 21 and, at 20 rows, stops before id 1.
        assertEquals(21, page.arrays.get(0).getId());
        page.mListView.mFooterContent.performClick();
        // keeper's alarm 22 is not among mine
        waitFor(() -> page.arrays.size() == 21);
        // The footer loads the one remaining alarm, id 1, appended at index 20 for 21 rows in all.
        assertEquals(1, page.arrays.get(20).getId());

        View newest = page.mListAdapter.getView(0, null, page.mListView);
        newest.findViewById(R.id.tv_action).performClick();
        View form = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        form.findViewById(R.id.tv_no_handle).performClick();
        JsonObject alarm = server.find("alarms", "id", "21");
        waitFor(() -> alarm.get("handleContent").getAsString().equals("暂不处理"));
        // Leaving the alarm for later stores the fixed text asserted above as handleContent while
        // handleState stays 0.
        assertEquals(0, alarm.get("handleState").getAsInt());
        // The list drops back to 20 rows, the first page loaded again, with its top row updated so
        // that it shows Not handled and the handle detail.
        waitFor(() -> page.arrays.size() == 20 && "暂不处理".equals(page.arrays.get(0).getHandleContent()));
        View later = page.mListAdapter.getView(0, null, page.mListView);
        assertEquals("Not handled", ((TextView) later.findViewById(R.id.tv_action)).getText().toString());
        assertEquals(View.VISIBLE, later.findViewById(R.id.ll_handle_detail).getVisibility());

        // left for later, it can still be handled: not without a result, then with one
        later.findViewById(R.id.tv_action).performClick();
        form = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        // Submitting with an empty result must send nothing, so the call count is taken before the
        // tap and compared after it.
        int calls = server.calls.size();
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals(calls, server.calls.size());
        ((EditText) form.findViewById(R.id.et_result)).setText("Door closed");
        form.findViewById(R.id.btn_ok).performClick();
        // A non-empty result marks the alarm handled, with state 1 and the typed text as its
        // content, and the row then shows that text.
        waitFor(() -> alarm.get("handleState").getAsInt() == 1);
        assertEquals("Door closed", alarm.get("handleContent").getAsString());
        waitFor(() -> page.arrays.size() == 20 && page.arrays.get(0).getHandleState() == 1);
        View handled = page.mListAdapter.getView(0, null, page.mListView);
        assertEquals("Door closed", ((TextView) handled.findViewById(R.id.tv_action)).getText().toString());
    }
}
