/*
 * Checks that each of the four device data pages (list, chart, alarm list and track) refuses, with
 * a toast, an end time before the start and a range longer than 31 days. It also checks that
 * neither refused range ever reaches the test cloud server. The pages share the same ids for the
 * two date fields and the query button, so one helper drives them all.
 */
package com.bribetix.iot.iot.device.fragment;

import static com.bribetix.iot.iot.device.DevicePages.T0;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.iot.device.DevicePages;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class DataRangeRulesTest extends CloudTestBase {

    /** Picks the range on the page, queries, and checks the message. */
    private static void refused(Fragment page, long from, long to, String message) {
        DevicePages.pick(page.getView().findViewById(R.id.actv_start_date_time),
                page.getView().findViewById(R.id.actv_end_date_time), from, to);
        page.getView().findViewById(R.id.btn_query).performClick();
        // The page's class name is the assertion message, so a failure names the page that let the
        // range through.
        assertEquals(page.getClass().getSimpleName(), message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEndBeforeTheStartOrMoreThan31DaysIsRefusedOnEveryDataPage() throws Exception {
        signIn("demo");
        // The track page takes a permission list, and this one grants DEVICE_HISTORY_TRACK.
        List<DevicePermissionResponse.DataBean> permissions = Collections.singletonList(
                DevicePages.permission("DEVICE_HISTORY_TRACK", 1, 0));
        List<Fragment> pages = Arrays.asList(
                DeviceDataListFragment.getInstance(DevicePages.DEVICE_ID, DevicePages.TYPE_ID, DevicePages.NAME,
                        DevicePages.TYPE, DevicePages.GMT, DevicePages.GUID),
                DeviceDataChartFragment.getInstance(DevicePages.DEVICE_ID, DevicePages.TYPE_ID, DevicePages.GMT),
                DeviceAlarmListFragment.getInstance(DevicePages.DEVICE_ID, DevicePages.GMT),
                DeviceTrackFragment.getInstance(DevicePages.DEVICE_ID, permissions, DevicePages.GMT));
        for (Fragment page : pages) {
            host(page);
            // The end is one hour (3600 s) before the start.
            refused(page, T0 + 3600, T0, "The end time must be after the start time");
            // From one day before T0 to 31 days after it is 32 days.
            refused(page, T0 - 86400, T0 + 31 * 86400, "A query covers at most 31 days");
        }
        // neither range was asked for
        Thread.sleep(500);
        // Holding the list's lock keeps the server from adding calls while they are read.
        synchronized (server.calls) {
            for (CloudServer.Call call : server.calls) {
                // A query for either range would carry its start as a quoted startTime string, so
                // no recorded body may contain either value.
                assertFalse(call.body, call.body.contains("\"startTime\":\"" + (T0 + 3600) + "\"")
                        || call.body.contains("\"startTime\":\"" + (T0 - 86400) + "\""));
            }
        }
    }
}
