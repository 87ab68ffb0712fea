/*
 * Checks the service page of a device, hosted alone with an empty permission list. The page loads
 * two things separately, the plans and the device's service info, and each test waits for the one
 * it reads. Device 1 shows its expiry, remaining voice count, a subscribe price and one tab per
 * plan whose page lists the plan's items. Device 2 is a gateway, so the page shows a notice in
 * place of plans and subscribing.
 */
package com.bribetix.iot.iot.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.iot.device.adapter.ServiceTabFragmentPagerAdapter;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceServiceFragmentTest extends CloudTestBase {

    /** Hosts the fragment as DeviceDetailActivity does: the device id and its permissions. */
    private DeviceServiceFragment open(long deviceId) {
        // The empty permission list is enough for these tests, because reading the service info
        // does not depend on it.
        DeviceServiceFragment fragment = DeviceServiceFragment.getInstance(deviceId, new ArrayList<DevicePermissionResponse.DataBean>());
        host(fragment);
        return fragment;
    }

    @Test
    public void showsTheServiceExpiryPlansAndItems() throws Exception {
        signIn("demo");
        DeviceServiceFragment fragment = open(1);
        // Both conditions are needed, because the plans and the service info answer separately and
        // either one alone leaves half the page empty.
        waitFor(() -> fragment.serviceLevelList.size() == 2 && fragment.deviceServiceInfo != null);

        assertEquals("Cold room 1", fragment.tv_device_name.getText().toString());
        assertEquals("Standard", fragment.tv_device_service_name.getText().toString());
        assertEquals("2027-06-30", fragment.tv_service_expire.getText().toString());
        assertEquals("3 left", fragment.tv_voice_count.getText().toString());
        // The button text joins the yearly price and the word Subscribe with two spaces.
        assertEquals("119 yuan/year  Subscribe", fragment.btn_subscribe.getText().toString());
        // One tab per loaded plan; tab titles sit in custom views, so the text is read from
        // tv_tab_title.
        assertEquals(2, fragment.tabLayout.getTabCount());
        assertEquals("VIP", ((TextView) fragment.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString());

        // The first plan's page: what it offers of each item, "--" for one it lacks.
        DeviceServiceItemFragment page = (DeviceServiceItemFragment) ((ServiceTabFragmentPagerAdapter) fragment.view_pager.getAdapter()).getItem(0);
        ListAdapter items = page.lv_service_item.getAdapter();
        assertEquals(3, items.getCount());
        assertEquals("1 year", ((TextView) items.getView(0, null, page.lv_service_item).findViewById(R.id.tv_item_value)).getText().toString());
        // Row 2 is an item the first plan does not offer, shown as "--" rather than left out.
        assertEquals("--", ((TextView) items.getView(2, null, page.lv_service_item).findViewById(R.id.tv_item_value)).getText().toString());
    }

    @Test
    public void subscribingBeforeThePlansHaveLoadedOpensNothing() throws Exception {
        signIn("demo");
        DeviceServiceFragment fragment = open(1);
        // The click comes before any load has answered, so the plans list is still empty.
        fragment.btn_subscribe.performClick();
        // No activity was started, which shows the tap is ignored until plans exist.
        assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
    }

    @Test
    public void aGatewayIsOfferedNoPlan() throws Exception {
        signIn("demo");
        DeviceServiceFragment fragment = open(2);
        // The gateway notice appears once the device's type is known, before the service info
        // arrives.
        waitFor(() -> fragment.tv_gateway.getVisibility() == View.VISIBLE);

        assertEquals("A gateway needs no plan: its probes are served through it", fragment.tv_gateway.getText().toString());
        assertEquals(View.GONE, fragment.btn_subscribe.getVisibility());
        assertEquals(View.GONE, fragment.ll_service_item_detail.getVisibility());
        // The SIM line is filled from the service info, which can come after the notice, so the
        // test waits again.
        waitFor(() -> fragment.deviceServiceInfo != null);
        assertEquals("No SIM card bound", fragment.tv_sim_expire.getText().toString());
    }
}
