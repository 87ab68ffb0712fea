/*
 * Lists the demo account's projects in ProjectListFragment, opens one in ProjectDetailActivity
 * and, from that project's device list, opens DeviceDetailActivity. The project list must show two
 * projects, the first with its name and a device count label. The intent from clicking that
 * project is used to build the detail screen, whose first pager page is the project's device list.
 * Loading is asynchronous at each step, so the test polls the backing lists before reading rows.
 */
package com.bribetix.iot.iot.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.iot.device.activity.DeviceDetailActivity;
import com.bribetix.iot.iot.product.activity.ProjectDetailActivity;
import com.bribetix.iot.iot.product.fragment.ProjectDeviceListFragment;
import com.bribetix.iot.iot.product.fragment.ProjectListFragment;
import com.bribetix.iot.view.activity.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest extends CloudTestBase {

    @Test
    public void myProjectsAndTheDevicesOfOne() throws Exception {
        signIn("demo");
        ProjectListFragment projects = ProjectListFragment.getInstance();
        BaseActivity host = host(projects);
        waitFor(() -> projects.arrays.size() == 2);
        View first = projects.mListAdapter.getView(0, null, projects.mListView);
        assertEquals("Cold chain", ((TextView) first.findViewById(R.id.project_name)).getText().toString());
        assertEquals("1台设备", ((TextView) first.findViewById(R.id.project_device_num)).getText().toString());

        // a tap opens the project's detail with the project
        projects.mListView.performItemClick(first, 1, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        ProjectDetailActivity project = Robolectric.buildActivity(ProjectDetailActivity.class, detail).setup().get();
        assertEquals("Project", project.mNav.tv_title.getText().toString());
        // Page 0 of the detail pager is the project's device list, and its rows fill in
        // asynchronously.
        ProjectDeviceListFragment devices = (ProjectDeviceListFragment) project.mAdapter.getItem(0);
        waitFor(() -> devices.deviceList.size() == 1);
        assertEquals("Cold room 1", devices.deviceList.get(0).getDeviceName());

        // its device opens as from the device list, with the account's permissions on it
        devices.mListView.performItemClick(devices.mListAdapter.getView(0, null, devices.mListView), 1, 0);
        // The device screen starts only after an asynchronous step, so the test polls for it. The
        // intent must carry device id 1 and the device's name.
        waitFor(() -> shadowOf(project).peekNextStartedActivity() != null);
        Intent device = shadowOf(project).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), device.getComponent().getClassName());
        assertEquals(1, device.getLongExtra("deviceId", 0));
        assertEquals("Cold room 1", device.getStringExtra("deviceName"));
    }
}
