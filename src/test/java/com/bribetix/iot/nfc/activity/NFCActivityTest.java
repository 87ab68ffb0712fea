/*
 * Drives the NFC reading screen against the fixture's logger tag and checks what it shows, prints,
 * exports and uploads. Each test builds a tag with logger(...) and reads it with read(...), which
 * waits until the screen's record list is as long as the tag's record count. The test then works
 * the screen's buttons and follows each activity it starts by building it from the started intent.
 * export(...) picks a format in the export dialog and waits for the activity started after the
 * upload. The exported file is then checked against the base's server state and the cloud screen.
 */
package com.bribetix.iot.nfc.activity;

import static com.bribetix.iot.nfc.activity.LoggerTagFixture.logger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.data.activity.ExportActivity;
import com.bribetix.iot.util.Utils;
import com.google.gson.JsonObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;
import unnamed.ST25DVTag;
import unnamed.TagField;

@RunWith(RobolectricTestRunner.class)
public class NFCActivityTest extends LoggerTagFixture {

    @Test
    public void readsTheLoggersSettingsRecordsAndAlarms() throws Exception {
        // Limits of 20 and 80 tenths (2.0 and 8.0 ℃) and four records, 5.0, 9.5, 1.0 and 6.0. The
        // fixture's statistics give max 9.5 and min 1.0, one record above the high limit (95 > 80)
        // and one below the low limit (10 < 20).
        NFCActivity activity = read(logger(0xC221, 9, 20, 80, 50, 95, 10, 60));

        assertEquals("TI2S000123", activity.tv_device_name.getText().toString());
        assertEquals("9.5 ℃", activity.tv_max_temp.getText().toString());
        assertEquals("1.0 ℃", activity.tv_min_temp.getText().toString());
        // T1 shows the high limit, 80 tenths as 8.0 ℃, and is labelled as an upper limit.
        assertEquals("8.0 ℃", activity.tv_temp_t1.getText().toString());
        assertEquals(activity.getString(R.string.nfc_limit_up), activity.tv_temp_limit_type_t1.getText().toString());
        assertEquals(View.VISIBLE, activity.ll_alarm.getVisibility());
        // the list: each record in the logger's unit, those past a limit in its colour
        assertEquals(4, activity.lv_logger_data.getAdapter().getCount());
        // Position 1 is the second record, 9.5, which is above 8.0 and so takes the red colour;
        // the row shows its value in the view tv_log_max.
        View second = activity.lv_logger_data.getAdapter().getView(1, null, activity.lv_logger_data);
        TextView value = second.findViewById(R.id.tv_log_max);
        assertEquals("9.5℃", value.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.red), value.getCurrentTextColor());
        // the chart: one line of the four records between its two limit lines
        assertEquals(4, activity.chart.getData().getEntryCount());
        assertEquals(2, activity.chart.getAxisLeft().getLimitLines().size());
        // The axis top is the highest record plus ten degrees: 9.5 + 10 = 19.5.
        assertEquals(9.5f + 10f, activity.chart.getAxisLeft().axisMaximum, 0.01f);
        // the alarms: once too hot (9.5 above 8.0), once too cold (1.0 below 2.0)
        activity.ll_alarm.performClick();
        AlertDialog alarms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) alarms.findViewById(R.id.tv_alarm_t1_count)).getText().toString());
        assertEquals("1", ((TextView) alarms.findViewById(R.id.tv_alarm_t0_count)).getText().toString());
        assertTrue(((TextView) alarms.findViewById(R.id.tv_alarm_t1_title)).getText().toString().startsWith(activity.getString(R.string.logger_status_temp_hotter)));
        // the recorder is added to the account on the old platform
        assertEquals("rTI2S000123", server.state.getAsJsonArray("recorders").get(0).getAsJsonObject().get("hardid").getAsString());
    }

    @Test
    public void printsTheRecordsMarkedAgainstTheLimitsOnABluetoothPrinter() throws Exception {
        NFCActivity activity = read(logger(0xC221, 9, 20, 80, 50, 95, 10, 60));
        Utils.displayWidth = 0; // as on a start that opened no data page

        activity.btn_print.performClick();
        // The print button starts the preview screen, which is built here from that started
        // intent.
        BlePrintNfcActivity1 preview = Robolectric.buildActivity(BlePrintNfcActivity1.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> preview.mAdapter != null);
        assertEquals(4, preview.mAdapter.getCount());
        // Even with displayWidth at 0, the time column still gets a positive width.
        assertTrue(preview.mAdapter.getView(0, null, preview.mListView).findViewById(R.id.tv_time).getLayoutParams().width > 0);
        assertEquals(activity.loggerStopData.getStartTime(), preview.tv_start_time.getText().toString());
        // The next button starts the print activity, and printed(...) reads that intent back as
        // the text sent to the printer.
        preview.acb_print_next.performClick();

        String text = printed(shadowOf(preview).getNextStartedActivity());
        assertTrue(text, text.startsWith("Device name: TI2S000123\nDevice type: 0xC221\nDevice ID: TI2S000123\nStart time: "
                + activity.loggerStopData.getStartTime() + "\n"));
        // The limits read as low~high, 2.0~8.0 from 20 and 80 tenths; max and min come from the
        // tag's statistics.
        assertTrue(text, text.contains("P1(℃) 2.0~8.0\nMax: 9.5 ℃  Min: 1.0 ℃\n"));
        // Each record follows its time: ↑ marks 9.5 above 8.0, ↓ marks 1.0 below 2.0, and 5.0,
        // inside the limits, has no mark.
        assertTrue(text, text.contains(activity.dataList.get(0).getLogTime() + "  5.0℃\n"
                + activity.dataList.get(1).getLogTime() + "  9.5℃↑\n" + activity.dataList.get(2).getLogTime() + "  1.0℃↓\n"));
    }

    /** Exports the records in the format at index which, and waits for the upload that follows. */
    File export(NFCActivity activity, int which) throws Exception {
        // Main-looper tasks due in the next two seconds run before the export button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.btn_export.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The format is picked straight through the dialog's item callback; in these tests index 0
        // gives an Excel workbook and index 1 a PDF.
        dialog.onItemSelected(dialog, new View(activity), which, dialog.getItems().get(which), false);
        // The activity is started only after the upload, as the upload test shows. A test that
        // exports twice must therefore clear the started activities between exports, or this wait
        // passes at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity.file;
    }

    @Test
    public void exportsTheRecordsAsExcelAndPdf() throws Exception {
        NFCActivity activity = read(logger(0xC221, 9, 20, 80, 50, 95, 10, 60));

        File xls = export(activity, 0);
        // Sheet 1, the second sheet, holds the records: row 0 is the header and rows 1 to 4 are
        // the four records. So cell (0, 4) is the time of record 3, and cell (1, 2) is the value
        // of record 1, 9.5.
        Sheet records = Workbook.getWorkbook(xls).getSheet(1);
        assertEquals(5, records.getRows());
        assertEquals(activity.dataList.get(3).getLogTime(), records.getCell(0, 4).getContents());
        assertEquals("9.5", records.getCell(1, 2).getContents());

        shadowOf(activity).clearNextStartedActivities();
        File pdf = export(activity, 1);
        assertTrue(pdf.getName().endsWith(".pdf"));
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        assertTrue(text, text.contains("TI2S000123"));
        assertTrue(text, text.contains(activity.dataList.get(3).getLogTime()));
        // The PDF writes the unit as °C, not the screen's ℃.
        assertTrue(text, text.contains("9.5°C"));
        assertTrue(text, text.contains(activity.getString(R.string.logger_export_file_name) + pdf.getName()));
    }

    @Test
    public void headsAPackedMktLoggersFourthColumnMktInBothExports() throws Exception {
        // one record of three 10-bit readings, tenths above -35.0: highest 9.5, lowest 1.0, MKT 5.0
        int packed = 445 | 360 << 10 | 400 << 20;
        // The 32-bit record goes in as two little-endian 16-bit words at 512 and 514, low half
        // first.
        ST25DVTag mktLogger = logger(0xC221, 9, 20, 80, packed & 0xFFFF, packed >>> 16);
        // Byte 15 goes from 1 to 0, byte 47 from 0 to 1, and both record counts, at 80 + 124 and
        // 80 + 141, from 2 to 1. read(...) then waits for a list of one record.
        mktLogger.memory[15] = 0;
        mktLogger.memory[47] = 1;
        mktLogger.memory[80 + 124] = 1;
        mktLogger.memory[80 + 141] = 1;
        NFCActivity activity = read(mktLogger);
        // For this logger the heading of the fourth column becomes MKT.
        assertEquals("MKT", activity.tv_log_avg.getText().toString());

        File xls = export(activity, 0);
        // Cell (3, 0) is the header of the fourth column on the records sheet.
        assertEquals("MKT", Workbook.getWorkbook(xls).getSheet(1).getCell(3, 0).getContents());
        shadowOf(activity).clearNextStartedActivities();
        File pdf = export(activity, 1);
        String text = new PdfTextExtractor(new PdfReader(pdf.getAbsolutePath())).getTextFromPage(1);
        // The third reading, 400 − 350 = 50 tenths, is the MKT of 5.0 shown in the PDF.
        assertTrue(text, text.contains("MKT") && text.contains("5.0°C"));
    }

    @Test
    public void aTagGoneBeforeItIsReadIsReported() throws Exception {
        // Setting the field means takeTagAway still runs after this test.
        tag = logger(0xC221, 9, 20, 80, 50);
        Intent discovered = discovered(tag);
        // The tag leaves the field after the intent is built, so the screen gets a tag it can no
        // longer reach.
        TagField.remove(tag);
        NFCActivity activity = Robolectric.buildActivity(NFCActivity.class).setup().newIntent(discovered).resume().get();

        String failed = activity.getString(R.string.Command_failed);
        // The failed read is reported by the Command_failed toast, which may come only after
        // background work, so the test waits for it.
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadsTheExportedRecordsToTheCloudWhoseScreenListsAndOpensThem() throws Exception {
        NFCActivity activity = read(logger(0xC221, 9, 20, 80, 50, 95, 10, 60));

        File xls = export(activity, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.toast_logger_file_sync_success), ShadowToast.getTextOfLatestToast());
        // The upload stores the file name and the base64 content under the recorder that the read
        // added.
        JsonObject uploaded = server.state.getAsJsonArray("recorders").get(0).getAsJsonObject()
                .getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals(xls.getName(), uploaded.get("fileName").getAsString());
        // Decoding the stored content must give back the exported bytes exactly.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(xls.toPath()), Base64.decode(uploaded.get("content").getAsString(), Base64.DEFAULT)));

        // the cloud screen lists the file under its recorder and opens it
        activity.iv_cloud.performClick();
        CloudActivity cloud = Robolectric.buildActivity(CloudActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> cloud.mAdapter.getGroupCount() == 1);
        // The group name joins the serial with the r-prefixed hard id.
        assertEquals("TI2S000123 (rTI2S000123)", ((Map<?, ?>) cloud.mAdapter.getGroup(0)).get("name"));
        assertEquals(xls.getName(), ((Map<?, ?>) cloud.mAdapter.getChild(0, 0)).get("name"));
        // Position 1 is the row right after the recorder's group at position 0, so it is the first
        // file.
        cloud.lv_records.performItemClick(new View(cloud), 1, 0);
        MaterialDialog actions = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the file's actions opens it with ACTION_VIEW, from a copy under the app's
        // Export folder that must match the export byte for byte.
        actions.onItemSelected(actions, new View(cloud), 0, actions.getItems().get(0), false);
        Intent view = shadowOf(cloud).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File opened = new File(cloud.getExternalFilesDir(null), "Export/" + xls.getName());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(xls.toPath()), Files.readAllBytes(opened.toPath())));
    }
}
