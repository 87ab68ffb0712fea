/*
 * Checks the map tab of the device screen as the owner sees it. The tab first marks the device's
 * current position. A query over a time range then draws one marker per position plus a polyline
 * through them, and the camera moves onto the track. A range with no positions clears the map and
 * shows a toast.
 */
package com.bribetix.iot.iot.device.fragment;

import static com.bribetix.iot.iot.device.DevicePages.T0;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.iot.device.DevicePages;
import com.bribetix.iot.iot.device.activity.DeviceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTrackFragmentTest extends CloudTestBase {

    @Test
    public void theOwnersPositionsOfTheRangeAreMarkersJoinedByALine() throws Exception {
        signIn("demo");
        // the map tab with the rights the stand-in gives the owner
        DeviceDetailActivity detail = DevicePages.openDetail(DevicePages.NAME);
        // Tab 6 is the track page; selecting it creates the fragment so that mBaiduMap can come
        // into being.
        detail.tabLayout.getTabAt(6).select();
        DeviceTrackFragment page = (DeviceTrackFragment) detail.mAdapter.getItem(6);
        // first the device's current position
        waitFor(() -> page.mBaiduMap != null && page.mBaiduMap.getOverlays().size() == 1);
        assertEquals(121.5, ((Marker) page.mBaiduMap.getOverlays().get(0)).getPosition().longitude, 1e-9);

        // Sets the start and end pickers to T0 and T0 + 3600; the query reads its range from them.
        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0, T0 + 3600);
        page.getView().findViewById(com.bribetix.iot.R.id.btn_query).performClick();
        // Four positions in the range give four markers and one polyline, five overlays in all,
        // and the current-position marker is cleared.
        waitFor(() -> page.mBaiduMap.getOverlays().size() == 5);
        List<Overlay> overlays = page.mBaiduMap.getOverlays();
        for (int i = 0; i < 4; i++) {
            assertTrue(overlays.get(i) instanceof Marker);
        }
        Polyline line = (Polyline) overlays.get(4);
        // The line passes through all four positions in order, starting at the first one's
        // latitude.
        assertEquals(4, line.getPoints().size());
        assertEquals(31.2304, line.getPoints().get(0).latitude, 1e-9);
        // After the query the map's camera target is at latitude 31.245.
        assertEquals(31.245, page.mBaiduMap.getMapStatus().target.latitude, 1e-9);
        // Each position carries an address, kept in dataList in the same order as the markers.
        assertEquals("The Bund, Shanghai", page.dataList.get(2).getAddress());

        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0 + 7200, T0 + 10800);
        page.getView().findViewById(com.bribetix.iot.R.id.btn_query).performClick();
        // The second range holds no positions, so the page shows its toast and the map ends with
        // no overlays.
        waitFor(() -> "暂无轨迹!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, page.mBaiduMap.getOverlays().size());
    }
}
