package com.bribetix.iot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bribetix.iot.iot.news.NewsFragment;
import com.bribetix.iot.iot.news.SystemNewsListFragment;
import com.bribetix.iot.network.okhttp.OkHttpHelper;
import com.bribetix.iot.unit.device.BTDeviceListActivity;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.widget.xlistview.XListView;
import com.google.gson.JsonElement;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import com.smart.ble.service.bleController.SmartBleControllerService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.CloudServer;

/**
 * Starts the cloud stand-in on a free port of this machine for each test and points the app at it.
 */
public abstract class CloudTestBase {

    public CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.start(0);
        System.setProperty(OkHttpHelper.API_BASE_SETTING, server.baseUrl());
        // FileProvider keeps the folders of the first test that shared a file; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the account in, as login does: the app keeps the stand-in's token. */
    public void signIn(String userName) {
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", server.tokenFor(userName));
    }

    /** The app mode chosen (cloud "iot", "nfc", "logger", "ble_controller"), as the module screen keeps it. */
    public static void appMode(String appType) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("appType", appType).commit();
    }

    /** Runs the main looper until the condition holds, as the answers of the stand-in arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the opening query of a screen just shown be answered, so it lands before the test queries. */
    public static void firstPage(XListView list) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !list.mPullRefreshing && !list.mPullLoading);
        Field client = OkHttpHelper.class.getDeclaredField("mHttpClient");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(OkHttpHelper.getInstance(null))).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message tab on its system messages, as the main screen shows it. */
    public static SystemNewsListFragment systemMessages() throws Exception {
        NewsFragment news = NewsFragment.getInstance();
        host(news);
        waitFor(() -> news.tabLayout.getTabCount() == 2);
        news.selected(1);
        shadowOf(Looper.getMainLooper()).idle();
        return (SystemNewsListFragment) news.fragments.get(1);
    }

    /** The devices the stand-in holds for the account. */
    public int devicesOf(int accountId) {
        int count = 0;
        for (JsonElement device : server.state.getAsJsonArray("devices")) {
            count += device.getAsJsonObject().get("accountId").getAsInt() == accountId ? 1 : 0;
        }
        return count;
    }

    /** Hosts the fragment in a BaseActivity, as the app's screens hold their pages. */
    public static BaseActivity host(Fragment fragment) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The screen the fragment's entry opens when tapped. */
    public static String opens(Activity activity, Fragment fragment, int entry) {
        fragment.getView().findViewById(entry).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Turns the wheel of the latest picker dialog to value and confirms it. */
    public static void pickWheel(int value) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        wheel(picker.getWindow().getDecorView()).setValue(value);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The printout that the printer screen, opened by toPrinter, sends to a paired Bluetooth printer
     * when it is tapped: its text after the ESC @ reset.
     */
    public static String printed(Intent toPrinter) throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Thermal printer");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
        // the printer screen binds the BLE service the manifest declares, as the system would
        bindBleService();
        BTDeviceListActivity printers = Robolectric.buildActivity(BTDeviceListActivity.class, toPrinter).setup().get();
        assertEquals(1, printers.lv_devices.getAdapter().getCount());
        printers.lv_devices.performItemClick(null, 0, 0);
        waitFor(() -> printers.mSocket != null);
        InputStream sink = shadowOf(printers.mSocket).getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        for (int b = sink.read(); b != -1; b = sink.read()) {
            received.write(b);
        }
        byte[] bytes = received.toByteArray();
        assertEquals(0x1B, bytes[0]);
        assertEquals(0x40, bytes[1]);
        return new String(bytes, 2, bytes.length - 2, Charset.forName("GBK"));
    }

    /** The BLE service the manifest declares, bound for the screens that bind it, as the system would. */
    public static SmartBleControllerService bindBleService() {
        SmartBleControllerService service = Robolectric.buildService(SmartBleControllerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SmartBleControllerService.class), service.onBind(new Intent()));
        return service;
    }
}
