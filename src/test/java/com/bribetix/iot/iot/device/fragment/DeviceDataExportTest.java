/*
 * Drives both export kinds of the device data page and then the download centre that hands the
 * saved file to a viewer. The export helper clicks export, picks a kind from the list dialog,
 * fills the form's fields in a fixed order and waits until the server has recorded one more file
 * and the result dialog has replaced the form. The test checks the stored PDF and CSV text,
 * follows the result dialog into the download centre and compares the file written to external
 * storage with the server's content.
 */
package com.bribetix.iot.iot.device.fragment;

import static com.bribetix.iot.iot.device.DevicePages.T0;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.iot.device.DevicePages;
import com.bribetix.iot.iot.main.DownloadCenterActivity;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataExportTest extends CloudTestBase {

    /**
     * Takes the last entry of the server's files array, which is the one the latest export added;
     * it assumes the array is not empty.
     */
    private JsonObject lastFile() {
        JsonArray files = server.state.getAsJsonArray("files");
        return files.get(files.size() - 1).getAsJsonObject();
    }

    /** Export, choose the kind at index which, fill the form's fields and confirm. */
    private void export(DeviceDataListFragment page, int which, String... fields) throws Exception {
        // The size before the click lets the wait below tell when exactly one new file has been
        // recorded.
        int before = server.state.getAsJsonArray("files").size();
        page.btn_export.performClick();
        MaterialDialog kinds = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The item is chosen by calling the dialog's selection callback directly with the index
        // and its label.
        kinds.onItemSelected(kinds, new View(kinds.getContext()), which, kinds.getItems().get(which), false);
        View form = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        // Fields fill these ids in order, so passing fewer strings leaves the later fields
        // untouched; passing none fills nothing.
        int[] ids = {R.id.et_orderNumber, R.id.et_sender, R.id.et_carrier, R.id.et_receiver, R.id.et_content};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(fields[i]);
        }
        form.findViewById(R.id.btn_ok).performClick();
        // The form is a MaterialDialog with a custom view; the wait ends only when the latest
        // dialog is one without a custom view, the result dialog that follows a finished export.
        waitFor(() -> server.state.getAsJsonArray("files").size() == before + 1
                && ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView() == null);
    }

    @Test
    public void exportsAskTheCloudAndTheDownloadCentreHandsOnTheFile() throws Exception {
        signIn("demo");
        DeviceDataListFragment page = DeviceDataListFragment.getInstance(DevicePages.DEVICE_ID, DevicePages.TYPE_ID,
                DevicePages.NAME, DevicePages.TYPE, DevicePages.GMT, DevicePages.GUID);
        BaseActivity host = host(page);
        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0, T0 + 3600);
        page.mQueryBtn.performClick();
        // One hour from T0 yields seven records in the adapter.
        waitFor(() -> page.mAdapter != null && page.mAdapter.getCount() == 7);

        // Kind 1 is stored with type id 1; the report is checked as raw PDF text, with the form's
        // receiver and content and one data row inside it.
        export(page, 1, "SO-1", "Cold Store Ltd", "Fast Freight", "Fresh Mart", "Vaccines");
        JsonObject pdf = lastFile();
        assertEquals(1, pdf.get("typeId").getAsInt());
        String report = pdf.get("content").getAsString();
        assertTrue(report.startsWith("%PDF-1.4"));
        assertTrue(report.contains("(receiver: Fresh Mart) '") && report.contains("(content: Vaccines) '"));
        assertTrue(report.contains("(2026-01-10 08:50:00,8.5,3.9,55) '"));

        // Kind 0 with no form fields is stored with type id 2; its CSV header has one column per
        // probe with its unit.
        export(page, 0);
        JsonObject excel = lastFile();
        assertEquals(2, excel.get("typeId").getAsInt());
        assertTrue(excel.get("content").getAsString().startsWith("Time,T1 (℃),T2 (℃),H1 (%RH)\n2026-01-10 08:00:00,4.0,3.5,50\n"));

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Robolectric only records the started intent, so the download centre is built from that
        // intent by hand.
        Intent next = shadowOf(host).getNextStartedActivity();
        DownloadCenterActivity centre = Robolectric.buildActivity(DownloadCenterActivity.class, next).setup().get();
        waitFor(() -> centre.arrays.size() == 3);
        assertEquals("Cold room 1", centre.arrays.get(0).getDeviceName());

        View newest = centre.commonAdapter.getView(0, null, centre.mListView);
        // The download action on the newest row, followed by its first menu item, saves the file
        // under Export in the app's external files folder and then starts an ACTION_VIEW intent.
        newest.findViewById(R.id.tv_download).performClick();
        MaterialDialog actions = (MaterialDialog) ShadowDialog.getLatestDialog();
        actions.onItemSelected(actions, new View(actions.getContext()), 0, actions.getItems().get(0), false);
        waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        File saved = new File(centre.getExternalFilesDir(null), "Export/" + excel.get("fileName").getAsString());
        // The saved bytes, read as UTF-8, must equal the content the server stored.
        assertEquals(excel.get("content").getAsString(), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
