/*
 * Checks which tabs DeviceDetailActivity builds from the signed-in account's permissions on a
 * device, and that each tab opens its own fragment. Devices are opened through
 * DevicePages.openDetail, which clicks the device in the list and builds the detail from the
 * intent the list started. The owner demo gets all eight tabs and the member keeper gets two.
 * Changing keeper's permission model in server state before opening changes which tabs appear and
 * which comes first.
 */
package com.bribetix.iot.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.iot.device.DevicePages;
import com.bribetix.iot.iot.device.fragment.DeviceAlarmListFragment;
import com.bribetix.iot.iot.device.fragment.DeviceDataChartFragment;
import com.bribetix.iot.iot.device.fragment.DeviceDataListFragment;
import com.bribetix.iot.iot.device.fragment.DeviceDetailFragment;
import com.bribetix.iot.iot.device.fragment.DeviceListFragment;
import com.bribetix.iot.iot.device.fragment.DeviceParamSetFragment;
import com.bribetix.iot.iot.device.fragment.DevicePushSetFragment;
import com.bribetix.iot.iot.device.fragment.DeviceServiceFragment;
import com.bribetix.iot.iot.device.fragment.DeviceTrackFragment;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest extends CloudTestBase {

    /** The tab titles, and each tab's page once the tab is chosen. */
    private static void assertTabs(DeviceDetailActivity detail, List<String> titles, List<Class<?>> pages) {
        assertEquals(titles.size(), detail.tabLayout.getTabCount());
        for (int i = 0; i < titles.size(); i++) {
            assertEquals(titles.get(i), detail.tabLayout.getTabAt(i).getText().toString());
            detail.tabLayout.getTabAt(i).select();
            // Runs the main looper so the pager's fragment work for the chosen tab finishes before
            // the page is checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The adapter hands back the page it holds for the tab, which must be attached by now.
            Fragment page = detail.mAdapter.getItem(i);
            assertEquals(pages.get(i), page.getClass());
            assertTrue(page.isAdded());
        }
    }

    @Test
    public void theOwnerHasEveryTabAndEachOpensItsPage() throws Exception {
        signIn("demo");
        DeviceDetailActivity detail = DevicePages.openDetail("Cold room 1");
        // The clicked device is the one with id 1.
        assertEquals(1, detail.deviceId);
        // The title bar shows the first tab's title.
        assertEquals("Device", detail.mNav.tv_title.getText().toString());
        assertTabs(detail, Arrays.asList("Device", "Data", "Chart", "Alarms", "Pushes", "Settings", "Map", "Service"),
                Arrays.<Class<?>>asList(DeviceDetailFragment.class, DeviceDataListFragment.class, DeviceDataChartFragment.class,
                        DeviceAlarmListFragment.class, DevicePushSetFragment.class, DeviceParamSetFragment.class,
                        DeviceTrackFragment.class, DeviceServiceFragment.class));
        // the data page offers printing
        detail.tabLayout.getTabAt(1).select();
        // With the Data tab chosen the right button of the title bar is visible.
        assertEquals(View.VISIBLE, detail.mNav.btn_right.getVisibility());
    }

    @Test
    public void aMemberSeesTheTabsOfTheRightsSharedWithIt() throws Exception {
        signIn("keeper");
        DeviceDetailActivity detail = DevicePages.openDetail("Truck 7");
        assertTabs(detail, Arrays.asList("Device", "Pushes"),
                Arrays.<Class<?>>asList(DeviceDetailFragment.class, DevicePushSetFragment.class));
    }

    @Test
    public void withoutTheDevicePageTheDataPageIsTheFirst() throws Exception {
        signIn("keeper");
        // The model with id 2 is the one whose rights keeper's tabs follow; its first right loses
        // set, and a chart right with set and view 1 is added.
        JsonArray rights = server.find("permissionModels", "id", "2").getAsJsonArray("detailList");
        rights.get(0).getAsJsonObject().addProperty("setStatus", 0);
        rights.add(new JsonParser().parse("{\"permissionCode\": \"DEVICE_DATA_GRAPH\", \"setStatus\": 1, \"viewStatus\": 1}"));
        // The Device tab disappears, and the added right brings both Data and Chart, so Data
        // becomes the first tab.
        assertTabs(DevicePages.openDetail("Truck 7"), Arrays.asList("Data", "Chart", "Pushes"),
                Arrays.<Class<?>>asList(DeviceDataListFragment.class, DeviceDataChartFragment.class, DevicePushSetFragment.class));
    }
}
