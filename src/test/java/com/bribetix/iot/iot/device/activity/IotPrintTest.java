/*
 * Drives the print flow against the test cloud server: it raises one stored reading, opens the
 * device's data tab, picks a range and starts printing from the title bar. The chooser filters
 * rows by interval and alarm state and saves the sender. The preview narrows the rows to alarm
 * records and hands the text to printed(). A second chooser built from the same intent must offer
 * the saved sender back.
 */
package com.bribetix.iot.iot.device.activity;

import static com.bribetix.iot.iot.device.DevicePages.T0;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.bleLogger.main.activity.SenderActivity;
import com.bribetix.iot.iot.device.DevicePages;
import com.bribetix.iot.iot.device.fragment.DeviceDataListFragment;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IotPrintTest extends CloudTestBase {

    @Test
    public void chosenRecordsWithSenderAndReceiverGoToThePrinter() throws Exception {
        signIn("demo");
        // at 08:50 H1 is above its limit too
        server.find("dataPoints", "time", "1768006200").getAsJsonArray("values").set(2, new JsonPrimitive("85"));
        // the device screen's data tab: the title bar's print action belongs to it
        DeviceDetailActivity detail = DevicePages.openDetail(DevicePages.NAME);
        detail.tabLayout.getTabAt(1).select();
        // Selecting the tab only posts work to the main looper; idling it lets the data page be
        // created before the adapter is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        DeviceDataListFragment page = (DeviceDataListFragment) detail.mAdapter.getItem(1);
        // The window is 25 steps of 600 seconds from T0, which the chooser must report as 25
        // records.
        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0, T0 + 25 * 600);
        detail.mNav.btn_right.performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent toPrint = shadowOf(detail).getNextStartedActivity();
        // Building the chooser from the intent the detail screen started passes on the device and
        // range picked above.
        IotPrintActivity1 choose = Robolectric.buildActivity(IotPrintActivity1.class, toPrint).setup().get();
        assertEquals("25 records", choose.tv_data_count.getText().toString());
        assertEquals(DevicePages.GUID, choose.tv_device_guid.getText().toString());
        // every 10th record: the 1st, 11th and 21st
        choose.tv_interval.setText("10");
        choose.acb_search.performClick();
        waitFor(() -> "3 records".equals(choose.tv_data_count.getText().toString()));
        choose.rb_alarm.setChecked(true);
        choose.et_sender.setText("O'Neil Cold Store");
        choose.et_receiver.setText("Fresh Mart");
        choose.acb_preview.performClick();
        waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        // the table shown keeps the search's rows
        assertEquals(3, choose.mAdapter.getCount());
        // The sender is stored when the preview opens, and the apostrophe must survive both the
        // save and the query by name.
        assertEquals("O'Neil Cold Store", choose.senderDao.query("name", "O'Neil Cold Store").get(0).getName());

        IotPrintActivity2 preview = Robolectric.buildActivity(IotPrintActivity2.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        waitFor(() -> preview.mAdapter != null);
        // the two alarm records, once each: a faulty T2 at 09:40, T1 and H1 above their limits at 08:50
        assertEquals(2, preview.mAdapter.getCount());
        preview.acb_print_next.performClick();

        // printed() turns the intent handed to the printer into its text, and each assertion uses
        // that text as its message so a failure shows the whole printout.
        String text = printed(shadowOf(preview).getNextStartedActivity());
        assertTrue(text, text.startsWith("Shipper: O'Neil Cold Store\nReceiver: Fresh Mart\nDevice name: Cold room 1\n"));
        assertTrue(text, text.contains("P1(℃) 2~8\nMax: 8.5  Min: 4.0\n"));
        assertTrue(text, text.contains("Logging time  P1  P2  P3\n2026-01-10 09:40:00  6.0℃  probe.fault  53%RH\n"
                + "2026-01-10 08:50:00  8.5℃↑  3.9℃  85%RH↑\n"));

        // the next printout offers the saved shipper
        IotPrintActivity1 again = Robolectric.buildActivity(IotPrintActivity1.class, toPrint).setup().get();
        // The select icon must be visible now that a sender is stored.
        assertEquals(View.VISIBLE, again.iv_sender_select.getVisibility());
        again.iv_sender_select.performClick();
        Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
        SenderActivity senders = Robolectric.buildActivity(SenderActivity.class, pick).setup().get();
        senders.lv_names.performItemClick(null, 0, 0);
        // The picker's result code and intent are fed back by hand, because activities built
        // separately by Robolectric do not pass results to each other.
        shadowOf(again).receiveResult(pick, shadowOf(senders).getResultCode(), shadowOf(senders).getResultIntent());
        assertEquals("O'Neil Cold Store", again.et_sender.getText().toString());
    }
}
