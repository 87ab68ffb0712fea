package com.bribetix.iot.iot.device;

import static com.bribetix.iot.CloudTestBase.host;
import static com.bribetix.iot.CloudTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.iot.device.activity.DeviceDetailActivity;
import com.bribetix.iot.iot.device.fragment.DeviceListFragment;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.view.activity.base.BaseActivity;

import org.robolectric.Robolectric;

/**
 * The seeded device of the cloud stand-in, the permissions DeviceDetailActivity hands its pages,
 * and the range its data pages query.
 */
public class DevicePages {

    public static final long DEVICE_ID = 1;
    public static final int TYPE_ID = 3;
    public static final String NAME = "Cold room 1", TYPE = "TH logger", GUID = "860000000000001", GMT = "2026-01-10 12:00:00";
    /** The first seeded data point, alarm and position: 2026-01-10 08:00 in the device's zone. */
    public static final long T0 = 1768003200L;

    /** One of the account's permissions on the device: may set it (setStatus) and view it (viewStatus), 1 yes, 0 no. */
    public static DevicePermissionResponse.DataBean permission(String code, int setStatus, int viewStatus) {
        DevicePermissionResponse.DataBean permission = new DevicePermissionResponse.DataBean();
        permission.permissionCode = code;
        permission.setStatus = setStatus;
        permission.viewStatus = viewStatus;
        return permission;
    }

    /** Taps the device in the device list, which asks for the account's permissions on it and opens its detail. */
    public static DeviceDetailActivity openDetail(String deviceName) throws Exception {
        DeviceListFragment list = DeviceListFragment.getInstance();
        BaseActivity host = host(list);
        waitFor(() -> list.deviceList.stream().anyMatch(d -> d.getDeviceName().equals(deviceName)));
        int index = 0;
        while (!list.deviceList.get(index).getDeviceName().equals(deviceName)) {
            index++;
        }
        list.mListView.performItemClick(list.mListAdapter.getView(index, null, list.mListView), index + 1, 0);
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
    }

    /** Picks the range in the start and end fields as the date-time picker writes it (phone's zone). */
    public static void pick(TextView start, TextView end, long fromSeconds, long toSeconds) {
        start.setText(DateUtils.formatDate(fromSeconds, "yyyy-MM-dd HH:mm"));
        end.setText(DateUtils.formatDate(toSeconds, "yyyy-MM-dd HH:mm"));
    }
}
