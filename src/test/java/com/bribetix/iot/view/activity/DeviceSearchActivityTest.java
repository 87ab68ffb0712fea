/*
 * Checks the device search screen's local filtering and routing. A seeded logger and a hand-built
 * cold store controller are passed in the intent with an authority map. The search text narrows
 * the adapter, and clicking the one remaining row must open ColdStorageActivity for the
 * controller, or DeviceDetailActivityOld for the logger with the authority map attached.
 */
package com.bribetix.iot.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.unit.device.DeviceDetailActivityOld;
import com.bribetix.iot.unit.device.OldDevices;
import com.bribetix.iot.view.coldstorage.ColdStorageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DeviceSearchActivityTest extends CloudTestBase {

    @Test
    public void filtersByNameOrTypeAndOpensColdStoresApart() throws Exception {
        // The logger comes from the server seed, named Cold room 1.
        DeviceBean logger = OldDevices.device(server);
        DeviceBean controller = new DeviceBean();
        controller.id = 9;
        controller.name = "Freezer hall";
        controller.type = "Cold store controller";
        controller.deviceDepartmentId = 2;
        controller.typeCode = 0x8001;
        ArrayList<DeviceBean> devices = new ArrayList<>();
        devices.add(logger);
        devices.add(controller);
        HashMap<String, Integer> authority = new HashMap<>();
        authority.put("DATA_VIEW", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSearchActivity.class);
        intent.putExtra("deviceList", devices);
        intent.putExtra("authorityMap", authority);
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class, intent).setup().get();
        assertEquals(2, search.mListAdapter.getCount());

        // 'cold' keeps both rows: the controller by its type and the logger by its name, so
        // matching ignores case and covers both name and type.
        search.et_search_name.setText("cold");
        assertEquals(2, search.mListAdapter.getCount());
        // 'HALL' matches only the controller's name, in another case.
        search.et_search_name.setText("HALL");
        assertEquals(1, search.mListAdapter.getCount());
        search.mListView.performItemClick(null, 0, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ColdStorageActivity.class.getName(), opened.getComponent().getClassName());

        // 'th logger' can match only through the logger's type, since its name is Cold room 1.
        search.et_search_name.setText("th logger");
        assertEquals(1, search.mListAdapter.getCount());
        search.mListView.performItemClick(null, 0, 0);
        opened = shadowOf(search).getNextStartedActivity();
        assertEquals(DeviceDetailActivityOld.class.getName(), opened.getComponent().getClassName());
        DeviceBean handed = (DeviceBean) opened.getSerializableExtra("data");
        assertEquals("Cold room 1", handed.getName());
        // The authority map from the search intent must travel with the device handed on, with
        // DATA_VIEW 2 intact.
        assertEquals(Integer.valueOf(2), handed.getAuthorityMap().get("DATA_VIEW"));
    }
}
