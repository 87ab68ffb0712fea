/*
 * Checks the device chart page: each probe becomes one line on either a temperature chart or a
 * humidity chart, and each probe tag hides or shows its line. The page is marked visible before it
 * is hosted, the test then waits for the empty text, queries one hour and reads line names through
 * the lines helper. Limit lines appear only when a chart shows a single line.
 */
package com.bribetix.iot.iot.device.fragment;

import static com.bribetix.iot.iot.device.DevicePages.T0;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.iot.device.DevicePages;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataChartFragmentTest extends CloudTestBase {

    /** The names of the lines the chart shows. */
    private static String lines(LineChart chart) {
        unnamed.LineData data = chart.getData();
        StringBuilder names = new StringBuilder();
        // The null check in the loop condition makes a chart without data give an empty string
        // instead of throwing.
        for (int i = 0; data != null && i < data.getDataSetCount(); i++) {
            names.append(names.length() > 0 ? "," : "").append(((LineDataSet) data.getDataSetByIndex(i)).label);
        }
        return names.toString();
    }

    @Test
    public void eachProbeIsALineAndItsTagHidesOrShowsIt() throws Exception {
        signIn("demo");
        DeviceDataChartFragment page = DeviceDataChartFragment.getInstance(DevicePages.DEVICE_ID, DevicePages.TYPE_ID, DevicePages.GMT);
        // the pager shows the page: it becomes visible, then its view is made
        page.setUserVisibleHint(true);
        host(page);
        // Nothing has been queried yet, so the empty text is what the page shows first.
        waitFor(() -> page.tv_empty.getVisibility() == View.VISIBLE);

        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0, T0 + 3600);
        page.getView().findViewById(com.bribetix.iot.R.id.btn_query).performClick();
        // The query answers asynchronously; the temperature chart has no data until it arrives.
        waitFor(() -> page.mLineChartTem.getData() != null);
        assertEquals("T1,T2", lines(page.mLineChartTem));
        // One hour from T0 gives seven points per line; the sixth point, index 5, of T1 is 8.5.
        assertEquals(7, page.mLineChartTem.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(8.5f, ((LineDataSet) page.mLineChartTem.getData().getDataSetByIndex(0)).entries.get(5).getY(), 0f);
        assertEquals("H1", lines(page.mLineChartHum));
        // a single probe's line comes with its limits
        assertEquals(2, page.mLineChartHum.getAxisLeft().getLimitLines().size());
        assertEquals(View.GONE, page.ll_probe_other.getVisibility());
        // Axis labels carry only month, day, hour and minute.
        assertEquals("01-10 08:00", page.timeArray.get(0));

        // Tag 0 hides T1 and leaves T2; tag 1 then hides T2 as well, and the chart's data becomes
        // null rather than an empty set; showing T1 again leaves it alone, so its two limit lines
        // return.
        page.tfl_tem.getChildAt(0).performClick();
        assertEquals("T2", lines(page.mLineChartTem));
        page.tfl_tem.getChildAt(1).performClick();
        assertNull(page.mLineChartTem.getData());
        page.tfl_tem.getChildAt(0).performClick();
        assertEquals("T1", lines(page.mLineChartTem));
        assertEquals(2, page.mLineChartTem.getAxisLeft().getLimitLines().size());
    }
}
