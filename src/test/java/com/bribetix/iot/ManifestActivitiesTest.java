/*
 * Starts every activity the app's manifest declares, one after another, and fails with a list of
 * each screen that did not start. Before the loop the test signs in an account, prepares the
 * extras each screen's callers would pass, and binds the BLE service. Each screen is built with
 * its intent through Robolectric and the main looper is idled. A screen passes if it reaches
 * RESUMED or has finished itself. A failure is recorded and the loop goes on, so one run reports
 * every broken screen.
 */
package com.bribetix.iot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.ProbeBeanPrint;
import com.bribetix.iot.bean.ServiceFeeVosBean;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.iot.device.activity.DeviceDetailActivity;
import com.bribetix.iot.iot.device.activity.IotPrintActivity1;
import com.bribetix.iot.iot.device.activity.IotPrintActivity2;
import com.bribetix.iot.iot.device.activity.RechargeSMSVoiceActivity;
import com.bribetix.iot.iot.device.activity.RechargeServiceActivity;
import com.bribetix.iot.iot.product.activity.ProjectDetailActivity;
import com.bribetix.iot.network.newModel.DeviceServiceInfoResponse;
import com.bribetix.iot.network.newModel.ProjectListResponse;
import com.bribetix.iot.nfc.activity.BlePrintNfcActivity1;
import com.bribetix.iot.nfc.activity.NFCConfigActivity;
import com.bribetix.iot.nfc.activity.NFCConfigActivity2S;
import com.bribetix.iot.nfc.activity.NFCConfigActivityRC17N;
import com.bribetix.iot.unit.device.BTDeviceListActivity;
import com.bribetix.iot.unit.device.DeviceDetailActivityOld;
import com.bribetix.iot.unit.device.DeviceDetailInstallActivity;
import com.bribetix.iot.unit.device.OldDevices;
import com.bribetix.iot.unit.device.recharge.activity.RechargeActivityOld;
import com.bribetix.iot.unit.model.PayModel;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.coldstorage.ColdStorageDetailActivity;
import com.bribetix.iot.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest extends CloudTestBase {

    /** The extras each screen's callers pass (none for the others), as IntentUtil puts them. */
    private Map<String, Intent> extras() {
        // Keys are fully qualified class names, the same form as ActivityInfo.name, so the test
        // can look up each screen's intent by the name the manifest gives.
        Map<String, Intent> m = new HashMap<>();
        // The device is built from the running server, so extras() can only be called inside the
        // test, once startServer has run.
        DeviceBean device = OldDevices.device(server);
        // One empty bean is shared by both recharge screens.
        DeviceServiceInfoResponse.DataBean service = new DeviceServiceInfoResponse.DataBean();
        LoggerStopData logger = new LoggerStopData();
        logger.setProtocolVersion("21");
        logger.setUnit("℃");
        logger.setLoggerSerial("1");
        // The print screens also read the rows their callers keep in the preferences.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "preference_print_data", "{\"code\":0,\"data\":{\"data\":[]}}");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "iot_print_dataList", "[]");
        // The extras are put on a bare Intent with no component; only the extras are copied into
        // the real intent later.
        m.put(DeviceDetailActivity.class.getName(), new Intent().putExtra("deviceId", 1L).putExtra("typeId", 3)
                .putExtra("deviceName", "Cold room 1").putExtra("deviceGuid", "860000000000001").putExtra("deviceTypeName", "TH logger")
                .putExtra("gmtRealTimeData", "2026-01-10 12:00:00").putExtra("permission", new ArrayList<>()).putExtra("select", 0));
        m.put(IotPrintActivity1.class.getName(), new Intent().putExtra("deviceName", "Cold room 1").putExtra("deviceType", "TH logger")
                .putExtra("deviceGuid", "860000000000001"));
        m.put(IotPrintActivity2.class.getName(), new Intent().putExtra("sender", "").putExtra("receiver", "").putExtra("deviceName", "Cold room 1")
                .putExtra("deviceGuid", "860000000000001").putExtra("deviceType", "TH logger").putExtra("probeList", new ArrayList<ProbeBeanPrint>()));
        m.put(BTDeviceListActivity.class.getName(), new Intent().putExtra("subDesc", "").putExtra("probeList", new ArrayList<ProbeBeanPrint>())
                .putExtra("printTime", "").putExtra("tabHeaders", new ArrayList<String>()).putExtra("tabRows", new ArrayList<String>()).putExtra("type", "iot"));
        m.put(RechargeSMSVoiceActivity.class.getName(), new Intent().putExtra("deviceServiceInfo", service));
        m.put(RechargeServiceActivity.class.getName(), new Intent().putExtra("levelId", 1).putExtra("packageId", 1)
                .putExtra("levelName", "").putExtra("deviceServiceInfo", service));
        m.put(ProjectDetailActivity.class.getName(), new Intent().putExtra("data", new ProjectListResponse.DataBean()));
        // The three NFC config screens take the same three extras, so one loop fills in all three.
        for (Class<?> c : new Class<?>[]{NFCConfigActivity.class, NFCConfigActivity2S.class, NFCConfigActivityRC17N.class}) {
            m.put(c.getName(), new Intent().putExtra("loggerStopData", logger).putExtra("configData", new byte[80])
                    .putExtra("nfcAlarmLimit", new NFCAlarmLimit()));
        }
        m.put(BlePrintNfcActivity1.class.getName(), new Intent().putExtra("loggerStopData", logger).putExtra("limitCount", 0)
                .putExtra("upLimitMin", 400.0).putExtra("lowLimitMax", -400.0));
        m.put(DeviceDetailActivityOld.class.getName(), new Intent().putExtra("data", device).putExtra("select", 0));
        m.put(ColdStorageDetailActivity.class.getName(), new Intent().putExtra("device", device));
        m.put(DeviceDetailInstallActivity.class.getName(), new Intent().putExtra("deviceBean", device));
        m.put(RechargeActivityOld.class.getName(), new Intent().putExtra("device", device)
                .putExtra("serviceFeeVosBeans", new ArrayList<ServiceFeeVosBean>()).putExtra("chooseServiceType", 0));
        m.put(WXPayEntryActivity.class.getName(), new Intent().putExtra("payModel", new PayModel()).putExtra("fromNew", false));
        return m;
    }

    @Test
    public void everyActivityOfTheManifestStarts() throws Exception {
        // Stores the demo account's token before any screen is built, so screens that read it see
        // a signed-in user.
        signIn("demo");
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // A guard that the manifest's activities were actually read; with an empty array the loop
        // would run zero times and the test would pass without starting anything.
        assertTrue(activities.length > 50);
        // Built after signIn, because extras() also writes print preferences that some screens
        // read when they are created.
        Map<String, Intent> extras = extras();
        // The Bluetooth screens bind the BLE service the manifest declares, as the system would.
        bindBleService();
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                // Screens with no entry in the map start with an intent that holds only their
                // component.
                Intent intent = new Intent().setClassName(app, info.name);
                if (extras.containsKey(info.name)) {
                    // putExtras(Intent) copies only the extras, so the component set just above
                    // stays.
                    intent.putExtras(extras.get(info.name));
                }
                // setup() takes the activity through create, start, resume and visible; asSubclass
                // throws for a manifest entry that is not an Activity, and the catch below records
                // it.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
                // Runs work the screen posted during setup, so a crash in a posted task is raised
                // inside this try.
                shadowOf(Looper.getMainLooper()).idle();
                Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
                // A screen that finishes itself, for example by passing straight on to another,
                // still counts as started.
                if (stage != Stage.RESUMED && !activity.isFinishing()) {
                    failed.add(info.name + " " + stage);
                }
            } catch (Throwable t) {
                failed.add(info.name + " " + t);
            }
        }
        // The message is the full list of failures, each with its class name and its stage or
        // exception.
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
