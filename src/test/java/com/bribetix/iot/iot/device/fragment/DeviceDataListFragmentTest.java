/*
 * Checks the device data list: records of a picked range arrive page by page, newest first, with
 * one column per probe. The cell helper finds a row's time or a probe's value view, and the test
 * reads texts and colours from rows built by the adapter. It also checks which row key the
 * next-page request sends after the range has been changed without a new query.
 */
package com.bribetix.iot.iot.device.fragment;

import static com.bribetix.iot.iot.device.DevicePages.T0;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.iot.device.DevicePages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataListFragmentTest extends CloudTestBase {

    /** The text of cell column (0: time) of list row position. */
    private static TextView cell(DeviceDataListFragment page, int position, int column) {
        View row = page.mAdapter.getView(position, null, page.mListView);
        if (column == 0) {
            return row.findViewById(R.id.tv_time);
        }
        LinearLayout cells = row.findViewById(R.id.titleLayout);
        return cells.getChildAt(column - 1).findViewById(R.id.itemValueTv);
    }

    @Test
    public void recordsOfTheRangePageByPageWithEachProbeInItsColumn() throws Exception {
        signIn("demo");
        DeviceDataListFragment page = DeviceDataListFragment.getInstance(DevicePages.DEVICE_ID, DevicePages.TYPE_ID,
                DevicePages.NAME, DevicePages.TYPE, DevicePages.GMT, DevicePages.GUID);
        host(page);
        firstPage(page.mListView);
        // today has no records
        assertEquals(View.VISIBLE, page.txtNoData.getVisibility());

        // Twenty-five records, 600 seconds apart, lie in this range; the first page holds 20 of
        // them.
        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0, T0 + 25 * 600);
        page.mQueryBtn.performClick();
        waitFor(() -> page.mAdapter != null && page.mAdapter.getCount() == 20);
        // One header cell per probe; the third is H1.
        assertEquals(3, page.mTitleLayout.getChildCount());
        assertEquals("H1", ((TextView) page.mTitleLayout.getChildAt(2).findViewById(R.id.itemTitleTv)).getText().toString());
        // newest first: the 25th record, 12:00 on the device's clock
        assertEquals("2026-01-10 12:00:00", cell(page, 0, 0).getText().toString());
        assertEquals("4.0℃", cell(page, 0, 1).getText().toString());
        assertEquals("53%RH", cell(page, 0, 3).getText().toString());

        // a range picked but not queried yet leaves the next page to the one shown
        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0 + 20 * 600, T0 + 25 * 600);
        page.mListView.mFooterContent.performClick();
        waitFor(() -> page.mAdapter.getCount() == 25);
        // The last call recorded by the server must carry this end row key in its body.
        assertTrue(server.calls.get(server.calls.size() - 1).body.contains("\"endRowKey\":\"1_1768006200\""));
        // the 11th record has a faulty T2, the 6th a T1 above its upper limit
        assertEquals("Probe error", cell(page, 14, 2).getText().toString());
        assertEquals("8.5℃", cell(page, 19, 1).getText().toString());
        // The over-limit value keeps its number but is drawn in red.
        assertEquals(Color.RED, cell(page, 19, 1).getCurrentTextColor());
        // All 25 records are shown, so loading more is switched off.
        assertEquals(false, page.mListView.mEnablePullLoad);
    }
}
