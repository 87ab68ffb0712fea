package com.bribetix.iot.iot.device.fragment;

import static com.bribetix.iot.iot.device.DevicePages.T0;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.iot.device.DevicePages;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTrackFragmentTest extends CloudTestBase {

    @Test
    public void positionsOfTheRangeAreMarkersJoinedByALine() throws Exception {
        signIn("demo");
        List<DevicePermissionResponse.DataBean> permissions = new ArrayList<>();
        permissions.add(DevicePages.permission("DEVICE_MAP", 1, 0));
        permissions.add(DevicePages.permission("DEVICE_HISTORY_TRACK", 1, 0));
        DeviceTrackFragment page = DeviceTrackFragment.getInstance(DevicePages.DEVICE_ID, permissions, DevicePages.GMT);
        host(page);
        // first the device's current position
        waitFor(() -> page.mBaiduMap.getOverlays().size() == 1);
        assertEquals(121.5, ((Marker) page.mBaiduMap.getOverlays().get(0)).getPosition().longitude, 1e-9);

        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0, T0 + 3600);
        page.getView().findViewById(com.bribetix.iot.R.id.btn_query).performClick();
        waitFor(() -> page.mBaiduMap.getOverlays().size() == 5);
        List<Overlay> overlays = page.mBaiduMap.getOverlays();
        for (int i = 0; i < 4; i++) {
            assertTrue(overlays.get(i) instanceof Marker);
        }
        Polyline line = (Polyline) overlays.get(4);
        assertEquals(4, line.getPoints().size());
        assertEquals(31.2304, line.getPoints().get(0).latitude, 1e-9);
        assertEquals(31.245, page.mBaiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals("The Bund, Shanghai", page.dataList.get(2).getAddress());

        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0 + 7200, T0 + 10800);
        page.getView().findViewById(com.bribetix.iot.R.id.btn_query).performClick();
        waitFor(() -> "暂无轨迹!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, page.mBaiduMap.getOverlays().size());
    }
}
