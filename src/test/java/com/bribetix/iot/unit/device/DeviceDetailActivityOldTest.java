/*
 * Robolectric tests that drive the old device detail screen against the seeded server. Each test
 * signs in, opens the detail activity through OldDevices with a device built from the server's
 * seed, switches the view pager to one page and polls with waitFor until the asynchronous loads
 * settle. Assertions read widget text and adapter counts from package-visible fields. Several
 * tests then check the server's stored state or its recorded calls, to prove that a rename, a
 * parameter or an order actually reached it. The cell helper reduces a data-page row to the text
 * of one column so the row checks stay short.
 */
package com.bribetix.iot.unit.device;

import static com.bribetix.iot.iot.device.DevicePages.T0;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.WeChatClient;
import com.bribetix.iot.bean.ServiceFeeVosBean;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.unit.device.recharge.activity.RechargeActivityOld;
import com.bribetix.iot.unit.device.recharge.activity.RechargeBleConActivity;
import com.bribetix.iot.unit.location.AllLocationFragmentOld;
import com.bribetix.iot.unit.model.PayModel;
import com.bribetix.iot.view.activity.WiFiConfigActivity;
import com.bribetix.iot.unit.location.LocationFragment;
import com.bribetix.iot.wxapi.WXPayEntryActivity;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The class extends CloudTestBase, which supplies server, signIn, waitFor and firstPage; none of
 * them is declared or imported here.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityOldTest extends CloudTestBase {

    /** The text of cell column (0: time) of data page row position. */
    private static String cell(DataPageFragmentOld page, int position, int column) {
        // The row view is built fresh from the adapter with no convert view, so the text reflects
        // the adapter's data at that position and never a recycled row.
        View row = page.mAdapter.getView(position, null, page.mListView);
        // Column 0 is the timestamp in its own TextView. Columns 1 and up are children of
        // titleLayout, shifted by one, so column 3 reads child 2's itemValueTv.
        if (column == 0) {
            return ((TextView) row.findViewById(R.id.tv_time)).getText().toString();
        }
        LinearLayout cells = row.findViewById(R.id.titleLayout);
        return ((TextView) cells.getChildAt(column - 1).findViewById(R.id.itemValueTv)).getText().toString();
    }

    @Test
    public void detailShowsTheDeviceAndTheDataPageTheRecordsOfTheRange() throws Exception {
        signIn("demo");
        // Opens device 1 with page 0 selected; activity.fragments is indexed by pager position.
        DeviceDetailActivityOld activity = OldDevices.detail(OldDevices.device(server), 0);
        DeviceDetailFragmentOld detail = (DeviceDetailFragmentOld) activity.fragments.get(0);
        // Waits for both the three list entries and the name, since they arrive asynchronously;
        // asserting earlier would race the load.
        waitFor(() -> detail.arrays.size() == 3 && "Cold room 1".equals(detail.mNameTv.getText().toString()));
        assertEquals("Online", detail.mState.getText().toString());
        assertEquals("剩余12条/共20条", detail.tv_sms_total.getText().toString());
        assertEquals(3, detail.mListAdapter.getCount());

        // The data page's widgets stay null until its view is created after this switch, hence the
        // wait on mQueryBtn.
        activity.mViewPager.setCurrentItem(1);
        DataPageFragmentOld page = (DataPageFragmentOld) activity.fragments.get(1);
        waitFor(() -> page.mQueryBtn != null);
        firstPage(page.mListView);
        assertEquals(View.VISIBLE, page.linVip.getVisibility());
        // One day either side of T0 covers all 25 seeded records, which run from T0 to T0 + 24*600
        // seconds in 600-second steps.
        page.mStartDateTime.setText(DateUtils.formatDate(T0 - 86400, "yyyy-MM-dd HH:mm"));
        page.mEndDateTime.setText(DateUtils.formatDate(T0 + 86400, "yyyy-MM-dd HH:mm"));
        page.mQueryBtn.performClick();
        // A page holds 20 rows, so the first query shows 20 of the 25 records. Checking isLoading
        // as well avoids reading the list mid-update.
        waitFor(() -> !activity.isLoading() && page.mAdapter.getCount() == 20);
        // Header child 2 lines up with row column 3, which holds the 53%RH value checked below.
        assertEquals("H1", ((TextView) page.mTitleLayout.getChildAt(2).findViewById(R.id.itemTitleTv)).getText().toString());
        // newest first: the 25th record
        assertEquals(DateUtils.formatDate(T0 + 24 * 600, "yyyy-MM-dd HH:mm:ss"), cell(page, 0, 0));
        assertEquals("4.0℃", cell(page, 0, 1));
        assertEquals("53%RH", cell(page, 0, 3));
        // a full page: the next page of that range is loaded and appended, even with another end picked
        page.mEndDateTime.setText(DateUtils.formatDate(T0 + 3 * 600, "yyyy-MM-dd HH:mm"));
        // Load-more continues the range of the last query, not the edited end field. An end of T0
        // + 3*600 would cut the range to the first few records, yet all 25 must arrive.
        page.mListViewListener.onLoadMore();
        waitFor(() -> page.mAdapter.getCount() == 25);
        // Rows run newest first, so the last row, index 24, is the oldest record at T0.
        assertEquals(DateUtils.formatDate(T0, "yyyy-MM-dd HH:mm:ss"), cell(page, 24, 0));
        // the 11th record's T2 failed
        assertEquals("Probe error", cell(page, 14, 2));
        // The second page brings only 5 rows, fewer than the 20 of a full page, and pull-loading
        // must then be off.
        assertFalse(page.mListView.mEnablePullLoad);
    }

    @Test
    public void theDevicePagesWiFiScreenReloadsTheDeviceWhenItReturns() throws Exception {
        signIn("demo");
        DeviceDetailActivityOld activity = OldDevices.detail(OldDevices.device(server), 0);
        DeviceDetailFragmentOld detail = (DeviceDetailFragmentOld) activity.fragments.get(0);
        waitFor(() -> "Cold room 1".equals(detail.mNameTv.getText().toString()));
        // The Wi-Fi icon must start WiFiConfigActivity, with its result delivered back to this
        // activity.
        detail.iv_config_wifi.performClick();
        Intent wifi = shadowOf(activity).getNextStartedActivity();
        assertEquals(WiFiConfigActivity.class.getName(), wifi.getComponent().getClassName());
        // The name is changed on the server only after the Wi-Fi screen opened, so the new name
        // can appear only if the detail page reloads on return.
        server.find("devices", "id", "1").addProperty("deviceName", "Cold room B");
        // Delivering RESULT_OK for the started intent plays the Wi-Fi screen's return.
        shadowOf(activity).receiveResult(wifi, Activity.RESULT_OK, null);
        waitFor(() -> "Cold room B".equals(detail.mNameTv.getText().toString()));
    }

    @Test
    public void everyPageOpensForTheDeviceAndARenameIsSaved() throws Exception {
        signIn("demo");
        DeviceDetailActivityOld activity = OldDevices.detail(OldDevices.device(server), 0);
        // The pager has nine pages. Each is visited in turn so every fragment is created and
        // attached.
        assertEquals(9, activity.mAdapter.getCount());
        for (int i = 0; i < activity.mAdapter.getCount(); i++) {
            activity.mViewPager.setCurrentItem(i);
            waitFor(() -> true);
            assertTrue("page " + i, activity.fragments.get(i).isAdded() && activity.fragments.get(i).getView() != null);
        }
        activity.mViewPager.setCurrentItem(0);
        DeviceDetailFragmentOld detail = (DeviceDetailFragmentOld) activity.fragments.get(0);
        waitFor(() -> "Cold room 1".equals(detail.mNameTv.getText().toString()));
        // The rename dialog is the latest MaterialDialog shown, and its positive button submits
        // the input text.
        detail.mIvModifyName.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Cold room A");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Cold room A".equals(detail.mNameTv.getText().toString()));
        // The new name must reach the server's devices record, not only the label.
        assertEquals("Cold room A", server.find("devices", "id", "1").get("deviceName").getAsString());
    }

    @Test
    public void aRenameAnsweredAfterTheScreenIsLeftIsSavedWithoutACrash() throws Exception {
        signIn("demo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivityOld.class).putExtra("data", OldDevices.device(server));
        // Built directly instead of through OldDevices.detail so the controller is kept and the
        // screen can be torn down afterwards.
        ActivityController<DeviceDetailActivityOld> screen = Robolectric.buildActivity(DeviceDetailActivityOld.class, intent).setup();
        DeviceDetailFragmentOld detail = (DeviceDetailFragmentOld) screen.get().fragments.get(0);
        waitFor(() -> "Cold room 1".equals(detail.mNameTv.getText().toString()));
        detail.mIvModifyName.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Cold room A");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The screen is destroyed right after submitting, before the reply is handled. The toast
        // and the stored name then show that the late reply was handled without throwing and
        // without losing the save.
        screen.pause().stop().destroy();
        waitFor(() -> "The device is renamed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cold room A", server.find("devices", "id", "1").get("deviceName").getAsString());
    }

    @Test
    public void aControllersSettingsPageSavesAParameter() throws Exception {
        signIn("demo");
        // Device 2's settings tab, pager position 6, is the list-based DevSetFragmentOld.
        DevSetFragmentOld settings = (DevSetFragmentOld) OldDevices.settings(OldDevices.device(server, "2"));
        // The rows come from an asynchronous request, so the adapter is null or empty until this
        // controller's two parameters arrive.
        waitFor(() -> settings.mAdapter != null && settings.mAdapter.getCount() == 2);
        assertEquals("Set temperature: -18", settings.rows.get(0));
        // Clicking row 0 opens an input dialog for that parameter.
        settings.lv_params.performItemClick(null, 0, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("-20");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Set temperature: -20".equals(settings.rows.get(0)));
        // The stored value at oldDevices[id=2].params[0].value proves the edit was sent, not only
        // shown.
        assertEquals("-20", server.find("oldDevices", "id", "2").getAsJsonArray("params").get(0).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void aLoggersSettingsWebPageIsTheStandInsPageOfItsParameters() throws Exception {
        signIn("demo");
        // Device 101's settings tab is the web-based DevSetFragmentHtml rather than the list
        // fragment that device 2 gets.
        DevSetFragmentHtml settings = (DevSetFragmentHtml) OldDevices.settings(OldDevices.device(server, "101"));
        waitFor(() -> settings.webView != null);
        String url = shadowOf(settings.webView).getLastLoadedUrl();
        // The URL must begin with the index call for id 101, and the trailing & means further
        // query parameters follow.
        assertTrue(url, url.startsWith(server.baseUrl() + "/platform/apiDeviceSetAction.do?method=index&id=101&"));
        // The page the WebView was sent to is fetched again and read as UTF-8, so its table rows
        // can be checked as text.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<td>Recording / Record interval</td><td>5 min</td>"));
        assertTrue(page, page.contains("<td>Device / Label</td><td>Cold room 1</td>"));
    }

    @Test
    public void dataPageRefusesARangeOverThirtyOneDaysOrEndingBeforeItStarts() throws Exception {
        signIn("demo");
        // Opens with page 1 selected directly through the select extra.
        DeviceDetailActivityOld activity = OldDevices.detail(OldDevices.device(server), 1);
        DataPageFragmentOld page = (DataPageFragmentOld) activity.fragments.get(1);
        waitFor(() -> page.mQueryBtn != null);
        firstPage(page.mListView);
        // Records the call count so the end can prove that neither rejected query sent a request.
        int calls = server.calls.size();
        page.mStartDateTime.setText("2026-01-01 00:00");
        // 2026-01-01 00:00 to 2026-02-01 00:01 is 31 days and one minute, just over the limit.
        page.mEndDateTime.setText("2026-02-01 00:01");
        page.mQueryBtn.performClick();
        assertEquals("A query covers at most 31 days", ShadowToast.getTextOfLatestToast());
        // An end one minute before the start trips the order check instead.
        page.mEndDateTime.setText("2025-12-31 23:59");
        page.mQueryBtn.performClick();
        assertEquals("The end time must be after the start time", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals(calls, server.calls.size());
    }

    @Test
    public void chartPageDrawsEachKindOfProbeOnItsChart() throws Exception {
        signIn("demo");
        DeviceDetailActivityOld activity = OldDevices.detail(OldDevices.device(server), 0);
        // Page 2 is the chart page.
        activity.mViewPager.setCurrentItem(2);
        ChartPageFragmentOld chart = (ChartPageFragmentOld) activity.fragments.get(2);
        // the default range is the week up to the device's last record
        waitFor(() -> chart.mLineChartHum != null && chart.mLineChartHum.getData() != null);
        // 25 timestamps, one for each seeded record.
        assertEquals(25, chart.timeArray.size());
        // Two temperature datasets, one per temperature probe.
        assertEquals(2, chart.mLineChartTem.getData().dataSets.size());
        LineDataSet humidity = (LineDataSet) chart.mLineChartHum.getData().dataSets.get(0);
        assertEquals("H1", humidity.label);
        // The last of the 25 points holds 53, the humidity the data page shows for the newest
        // record.
        assertEquals(53f, humidity.entries.get(24).getY(), 0f);
        // a single probe shows its limits
        assertEquals(2, chart.mLineChartHum.getAxisLeft().getLimitLines().size());
        assertEquals(View.GONE, chart.ll_probe_other.getVisibility());
    }

    @Test
    public void servicePageShowsThePlansAndPayingLeavesTheOrderUnpaid() throws Exception {
        signIn("demo");
        WeChatClient.install();
        DeviceDetailActivityOld activity = OldDevices.detail(OldDevices.device(server), 0);
        // Page 5 is the service page.
        activity.mViewPager.setCurrentItem(5);
        DevServiceFragmentOld service = (DevServiceFragmentOld) activity.fragments.get(5);
        // a standard plan device: its benefits are listed, the discount offer shown
        waitFor(() -> service.items != null && service.items.size() == 3 && service.txtV1.getVisibility() == View.VISIBLE
                && service.iv_discount_subscribe.getVisibility() == View.VISIBLE);
        // Index 1 is the second of the three listed plans.
        assertEquals("1 year", service.items.get(1).getTime());
        assertEquals("2027-06-30", service.txtExpirationTime.getText().toString());

        service.iv_discount_subscribe.performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeActivityOld.class.getName(), recharge.getComponent().getClassName());
        // The discount button picks service type 3 and hands four fee entries to the recharge
        // screen, although the page lists three items.
        assertEquals(3, recharge.getIntExtra("chooseServiceType", -1));
        assertEquals(4, ((List<ServiceFeeVosBean>) recharge.getSerializableExtra("serviceFeeVosBeans")).size());

        // The recharge screen is built from the captured intent, so it sees exactly the extras the
        // service page set.
        RechargeActivityOld pay = Robolectric.buildActivity(RechargeActivityOld.class, recharge).setup().get();
        assertEquals("To pay: 99.00 yuan", pay.txtTotalMoney.getText().toString());
        // Paying creates an order, starts WXPayEntryActivity and finishes this screen.
        pay.btn_recharge.performClick();
        waitFor(() -> pay.isFinishing());
        // orders[2] is the new order, so two orders precede it. The fee is stored in fen, with
        // 99.00 yuan as 9900, and payStatus stays 0 because nothing completes the payment here.
        JsonObject order = server.state.getAsJsonArray("orders").get(2).getAsJsonObject();
        assertEquals(9900, order.get("payFee").getAsInt());
        assertEquals(0, order.get("payStatus").getAsInt());
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        // a Bluetooth controller's energy service: 10 yuan, by its code
        Intent ble = new Intent(activity, RechargeBleConActivity.class).putExtra("guid", activity.deviceBean.getGuid());
        // The Bluetooth recharge screen is started with only the device's guid.
        RechargeBleConActivity blePay = Robolectric.buildActivity(RechargeBleConActivity.class, ble).setup().get();
        blePay.btn_recharge.performClick();
        waitFor(() -> blePay.isFinishing());
        // orders[3] follows the order just made, and 1000 in the same unit as 9900 is 10.00 yuan.
        JsonObject bleOrder = server.state.getAsJsonArray("orders").get(3).getAsJsonObject();
        assertEquals(1000, bleOrder.get("payFee").getAsInt());
        assertEquals(0, bleOrder.get("payStatus").getAsInt());
        Intent wx = shadowOf(blePay).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The order code the server stored must be the orderId handed to the WeChat pay screen,
        // tying the payment to that order.
        assertEquals(bleOrder.get("orderCode").getAsString(), ((PayModel) wx.getSerializableExtra("payModel")).getOrderId());
    }

    @Test
    public void locationPageMarksTheDeviceAndDrawsTheTrackOfTheMonth() throws Exception {
        signIn("demo");
        DeviceDetailActivityOld activity = OldDevices.detail(OldDevices.device(server), 0);
        // Page 8 is the location page.
        activity.mViewPager.setCurrentItem(8);
        AllLocationFragmentOld location = (AllLocationFragmentOld) activity.fragments.get(8);
        waitFor(() -> location.mBaiduMap != null);
        // the device's own place, on the map's datum
        assertEquals(1, location.mBaiduMap.getOverlays().size());
        Marker here = (Marker) location.mBaiduMap.getOverlays().get(0);
        // The seeded GPS point goes through fromGPStoBD before the comparison, because the marker
        // is placed in the map's own coordinates.
        LatLng onMap = LocationFragment.fromGPStoBD(new LatLng(31.245, 121.5));
        assertEquals(onMap.latitude, here.getPosition().latitude, 1e-9);
        assertEquals(onMap.longitude, here.getPosition().longitude, 1e-9);

        // the month of the seeded track, as the month and day pickers set it
        location.yearValue = "2026-01";
        // Start and end day strings are equal, so the query spans a single day of that month.
        location.startDayValue = "10日";
        location.endDayValue = "10日";
        // The query reads the year and day fields set just above.
        location.view.findViewById(R.id.btn_query).performClick();
        waitFor(() -> location.MarkerList.size() == 4);
        List<Overlay> overlays = location.mBaiduMap.getOverlays();
        // Four point markers plus the track line make 5, so the earlier device marker is no longer
        // on the map. Markers sit at 0 to 3, the start icon first and the end icon last, and the
        // Polyline at 4.
        assertEquals(5, overlays.size());
        assertEquals(R.drawable.start_zh, ((Marker) overlays.get(0)).getIcon().mResourceId);
        assertEquals(R.drawable.end_zh, ((Marker) overlays.get(3)).getIcon().mResourceId);
        assertTrue(overlays.get(4) instanceof Polyline);
        assertEquals(31.245, location.mBaiduMap.getMapStatus().target.latitude, 1e-9);
    }
}
