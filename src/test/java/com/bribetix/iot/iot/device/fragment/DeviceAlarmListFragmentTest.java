/*
 * Exercises the device alarm page against the fake cloud of the shared test base: sign in, host
 * the fragment, pick a range, query, then tap rows and dialogs while waitFor polls for the answers
 * that arrive asynchronously. The first test follows one range across two pages, saves a handling
 * remark on the server and exports the list as CSV into the server's files array. The second
 * exports before any query and shows that a remark of only spaces leaves the alarm unhandled.
 * Assertions read the fragment's fields directly, so those fields must keep their names and
 * meaning.
 */
package com.bribetix.iot.iot.device.fragment;

import static com.bribetix.iot.iot.device.DevicePages.T0;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.iot.device.DevicePages;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceAlarmListFragmentTest extends CloudTestBase {

    @Test
    public void alarmsPageByPageHandledWithARemarkAndExported() throws Exception {
        signIn("demo");
        DeviceAlarmListFragment page = DeviceAlarmListFragment.getInstance(DevicePages.DEVICE_ID, DevicePages.GMT);
        host(page);
        // Two hours from T0 hold 21 alarms in the fixture, one more than the 20 the first page
        // shows, so the footer has to fetch a second page.
        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0, T0 + 7200);
        page.mQueryBtn.performClick();
        waitFor(() -> page.arrays.size() == 20);
        // newest first
        assertEquals(21, page.arrays.get(0).getId());
        // The footer click asks for the next page; it brings the single remaining alarm, after
        // which the list turns pull-load off.
        page.mListView.mFooterContent.performClick();
        waitFor(() -> page.arrays.size() == 21);
        assertEquals(false, page.mListView.mEnablePullLoad);

        // Row views are built straight from the adapter, so they reflect the current data whether
        // or not the list has laid them out.
        View newest = page.mListAdapter.getView(0, null, page.mListView);
        assertEquals("Not handled", ((TextView) newest.findViewById(R.id.tv_action)).getText().toString());
        newest.findViewById(R.id.tv_action).performClick();
        // The action label opens a MaterialDialog whose custom view is the remark form.
        View form = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((EditText) form.findViewById(R.id.et_result)).setText("Moved the goods to store 2");
        form.findViewById(R.id.btn_ok).performClick();
        // String.valueOf keeps the poll from failing while no toast has been shown yet and the
        // latest text is still null.
        waitFor(() -> "The alarm has been handled".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The state and remark are read back from the server's stored alarm, not from the client
        // list.
        JsonObject alarm = server.find("alarms", "id", "21");
        assertEquals(1, alarm.get("handleState").getAsInt());
        assertEquals("Moved the goods to store 2", alarm.get("handleContent").getAsString());
        // the list is asked again and shows who handled it
        waitFor(() -> page.arrays.size() == 20 && page.arrays.get(0).getHandleState() == 1);
        View handled = page.mListAdapter.getView(0, null, page.mListView);
        assertEquals("demo handled it", ((TextView) handled.findViewById(R.id.tv_handle_user)).getText().toString());

        page.btn_export.performClick();
        JsonArray files = server.state.getAsJsonArray("files");
        // files is the live array from the server state, so its size grows while waitFor polls;
        // the wait ends once it holds two entries and the result dialog is showing.
        waitFor(() -> files.size() == 2 && ShadowDialog.getLatestDialog().isShowing());
        String csv = files.get(1).getAsJsonObject().get("content").getAsString();
        // The CSV starts with its header and the first alarm of the range and ends with alarm 21,
        // the one just handled, so the export runs from oldest to newest.
        assertTrue(csv.startsWith("Time,Alarm,Message,Handled,Remark\n2026-01-10 08:00:00,T1 over limit,"));
        assertTrue(csv.endsWith(",yes,Moved the goods to store 2\n"));
    }

    /**
     * This export happens before any query, so no start or end date has been picked yet.
     */
    @Test
    public void exportRightAfterOpeningAsksForAllAlarmsAndBlankRemarksAreRefused() throws Exception {
        signIn("demo");
        DeviceAlarmListFragment page = DeviceAlarmListFragment.getInstance(DevicePages.DEVICE_ID, DevicePages.GMT);
        host(page);
        // no query yet: the export goes out without a range
        page.btn_export.performClick();
        JsonArray files = server.state.getAsJsonArray("files");
        waitFor(() -> files.size() == 2 && ShadowDialog.getLatestDialog().isShowing());

        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0, T0 + 7200);
        page.mQueryBtn.performClick();
        waitFor(() -> page.arrays.size() == 20);
        page.mListAdapter.getView(0, null, page.mListView).findViewById(R.id.tv_action).performClick();
        View form = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((EditText) form.findViewById(R.id.et_result)).setText("   ");
        // The refusal comes at once as the length hint toast, so no wait is needed, and alarm 21
        // still has handle state 0 on the server.
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("Enter how the alarm was handled (at most 50 characters)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.find("alarms", "id", "21").get("handleState").getAsInt());
    }
}
