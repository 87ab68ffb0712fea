/*
 * Drives the old main screen under Robolectric against the account signed in through
 * CloudTestBase. The tests check which page the "indexCnt" extra selects, which device rows the
 * server's data yields, the lottery flag kept in preferences, and how a row or a search hit hands
 * its device to the old detail screen. Each test signs in first. open builds a fresh activity
 * through its full setup, so every call gets a new screen over the same server state.
 */
package com.bribetix.iot.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.unit.device.DeviceDetailActivityOld;
import com.bribetix.iot.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityOldTest extends CloudTestBase {

    /**
     * Starts MainActivityOld through create, start and resume, with the page index as the
     * "indexCnt" extra. As the first test shows, 0 selects the device list and 1 the settings
     * page.
     */
    private static MainActivityOld open(int indexCnt) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityOld.class);
        intent.putExtra("indexCnt", indexCnt);
        return Robolectric.buildActivity(MainActivityOld.class, intent).setup().get();
    }

    @Test
    public void opensOnThePageIndexCntNamesAndARowOpensTheOldDeviceDetail() throws Exception {
        signIn("demo");
        MainActivityOld settings = open(1);
        assertEquals(View.VISIBLE, settings.fl_setting.getVisibility());
        assertEquals(View.GONE, settings.mListView.getVisibility());
        assertEquals(View.VISIBLE, settings.settingFragment.getView().findViewById(R.id.menu_account).getVisibility());
        // Opening on page 1 also records that page as the application-wide current index, which
        // other screens can read.
        assertEquals(1, ApplicationEx.getInstance().getCurrentIndex());

        MainActivityOld main = open(0);
        assertEquals(View.VISIBLE, main.mListView.getVisibility());
        assertEquals(View.GONE, main.fl_setting.getVisibility());
        // my five devices, none of the other account's
        waitFor(() -> main.mListAdapter.getCount() == 5);
        // Passing a null convertView makes the adapter inflate and bind a fresh row, so the three
        // labels show what position 0 binds from the first device.
        View row = main.mListAdapter.getView(0, null, main.mListView);
        assertEquals("Cold room 1", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("TH logger", ((TextView) row.findViewById(R.id.tv_device_type)).getText().toString());
        assertEquals("Online", ((TextView) row.findViewById(R.id.tv_device_state)).getText().toString());

        // The clicked view is null here, so the activity must pick the device by position. It
        // passes the whole DeviceBean on as the serializable "data" extra.
        main.mListView.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceDetailActivityOld.class.getName(), opened.getComponent().getClassName());
        assertEquals(1L, ((DeviceBean) opened.getSerializableExtra("data")).getId());
    }

    @Test
    public void aRecreatedScreenShowsOneSettingsPage() throws Exception {
        signIn("demo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityOld.class).putExtra("indexCnt", 1);
        ActivityController<MainActivityOld> screen = Robolectric.buildActivity(MainActivityOld.class, intent).setup();
        // Recreating destroys the activity and rebuilds it from its saved state. The checks below
        // fail if a restored fragment and a newly added one both land in fl_setting.
        screen.recreate();
        MainActivityOld main = screen.get();
        assertEquals(1, ((ViewGroup) main.fl_setting).getChildCount());
        assertEquals(main.settingFragment, main.getSupportFragmentManager().findFragmentById(R.id.fl_setting));
        assertEquals(View.VISIBLE, main.settingFragment.getView().findViewById(R.id.menu_account).getVisibility());
    }

    @Test
    public void afterSignInTheDrawFlagFollowsTheLottery() throws Exception {
        signIn("demo");
        open(0);
        // The default is false, so this only passes once the key has been written as true after
        // sign-in.
        waitFor(() -> PreferenceUtils.getPrefBoolean(RuntimeEnvironment.getApplication(), "status_prize", false));

        // Moving the server's lottery end one second into the past makes the next screen find the
        // draw over.
        server.state.addProperty("lotteryEnds", System.currentTimeMillis() - 1000);
        open(0);
        // Here the default is true, so a missing key cannot pass; the flag must actually be
        // written as false.
        waitFor(() -> !PreferenceUtils.getPrefBoolean(RuntimeEnvironment.getApplication(), "status_prize", true));
    }

    @Test
    public void aSearchFromTheDevicePageFindsADeviceByPartOfItsName() throws Exception {
        signIn("demo");
        MainActivityOld main = open(0);
        waitFor(() -> main.mListAdapter.getCount() == 5);
        main.tv_search.performClick();
        // The search screen is built from the intent the main screen started, so it gets whatever
        // device data that intent carries.
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Of the five devices, only "Truck 7" contains "ruck", so a part-of-name match leaves
        // exactly one row.
        search.et_search_name.setText("ruck");
        assertEquals(1, search.mListAdapter.getCount());
        search.mListView.performItemClick(null, 0, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(DeviceDetailActivityOld.class.getName(), opened.getComponent().getClassName());
        DeviceBean truck = (DeviceBean) opened.getSerializableExtra("data");
        assertEquals("Truck 7", truck.getName());
        // The authority map entry shows that the device's permissions travel with the bean into
        // the detail screen.
        assertEquals(Integer.valueOf(2), truck.getAuthorityMap().get("ENERGY"));
    }
}
