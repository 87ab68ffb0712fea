/*
 * Each test enables the adapter and the BLE feature and binds the service, then starts a screen or
 * hosts a page. The test then plays the device: advertise(...) queues a scan result, and connect()
 * or answer() completes a connection that offers one service. notify(...) pushes characteristic
 * data, and the gatt shadow reports disconnections. Each step that posts work is followed by
 * idle(), so callbacks and broadcasts reach the screen before the asserts. Pages record each
 * listener call as a string, so tests compare the exact order and count of what arrived; screens
 * are checked through the rows their adapters build.
 */
package com.bribetix.iot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bribetix.iot.bleController.activity.BleControllerScanActivity;
import com.bribetix.iot.bleController.base.BaseBTControllerFragment;
import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.WeChatClient;
import com.bribetix.iot.bean.ProbeBeanPrint;
import com.bribetix.iot.bleLogger.main.activity.LoggerMainActivity;
import com.bribetix.iot.nfc.activity.NFCActivity;
import com.bribetix.iot.unit.device.BTDeviceListActivity;
import com.bribetix.iot.unit.device.recharge.activity.RechargeBleConActivity;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.activity.SelectModuleActivity;
import com.bribetix.iot.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.smart.ble.service.SmartBluetoothService;
import com.smart.ble.service.bleController.SmartBleControllerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.BleServiceManager;
import unnamed.ConnectStateChangeListener;
import unnamed.LeScanListener;
import unnamed.OnDataReceivedListener;
import unnamed.OnServicesDiscoveredListener;

/**
 * The app's logger and controller screens, and a page on each fragment base, bind the BLE service
 * and hear the service's broadcasts through the base's receiver. The device is Robolectric's Bluetooth adapter, scanner and gatt.
 * The controller's recharge goes to the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BleBaseScreensTest extends CloudTestBase {

    /**
     * The one device address that connect(), answer() and advertise() all act on.
     */
    static final String ADDRESS = "00:11:22:33:AA:BB";

    /** What a screen heard: the listener calls the bases make on it. */
    interface Heard extends LeScanListener, ConnectStateChangeListener, OnServicesDiscoveredListener,
            OnDataReceivedListener {
        /**
         * Each implementer returns its own list. The default methods add one string per call, so
         * the list shows both the order and the count of calls.
         */
        List<String> heard();

        /**
         * Each page's retrieveConnectedDevices() calls this, and it is recorded as bound.
         */
        default void retrieved() {
            heard().add("bound");
        }

        default void onLeScanStarted() {
            heard().add("scan started");
        }

        default void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Only the length of the scan record is recorded, not its bytes.
            heard().add("found " + device.getAddress() + " " + rssi + " " + scanRecord.length);
        }

        default void onLeScanStoped() {
            heard().add("scan stopped");
        }

        default void onConnectionStateChange(BluetoothDevice device, int newState) {
            heard().add("state " + device.getAddress() + " " + newState);
        }

        default void onServicesDiscovered(BluetoothDevice device, int status) {
            heard().add("services " + device.getAddress() + " " + status);
        }

        default void onCharacteristicChanged(String address, byte[] data) {
            // new String(data) decodes with the platform charset; the tests send ASCII only.
            heard().add("data " + address + " " + new String(data));
        }
    }

    /**
     * A bare page on BaseBluetoothFragment; whatever the base passes to its listeners ends up in
     * heard.
     */
    public static class BluetoothPage extends BaseBluetoothFragment implements Heard {
        List<String> heard = new ArrayList<>();

        public List<String> heard() {
            return heard;
        }

        public void retrieveConnectedDevices() {
            retrieved();
        }
    }

    public static class ControllerPage extends BaseBTControllerFragment implements Heard {
        List<String> heard = new ArrayList<>();

        public List<String> heard() {
            return heard;
        }

        public void retrieveConnectedDevices() {
            retrieved();
        }

        /**
         * Messages are recorded by msg.what. The exact lists asserted below contain no such entry,
         * so a message reaching a page there would fail the test.
         */
        public void handleCallBack(Message msg) {
            heard.add("message " + msg.what);
        }
    }

    Context app;
    BluetoothAdapter adapter;
    SmartBleControllerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter and the BLE feature are set before the service is bound. The
        // phone-without-BLE test turns the feature off afterwards, but before its screen starts.
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        service = bindBleService();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device at ADDRESS takes the connection and offers one service. */
    BluetoothGatt connect() {
        assertTrue(service.connect(ADDRESS));
        return answer();
    }

    /** The device at ADDRESS, asked for a connection, takes it and offers one service. */
    BluetoothGatt answer() {
        // This reads the gatt the service made for ADDRESS, so a connect, by the service or by
        // tapping a row, must come first.
        BluetoothGatt gatt = service.mGatts.get(ADDRESS);
        // The service is added before the connection is reported, so the discovery that follows
        // finds it and reports GATT_SUCCESS.
        shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadowOf(gatt).notifyConnection(ADDRESS);
        idle();
        return gatt;
    }

    /** The scan finds the device at ADDRESS under this name. */
    void advertise(String name) {
        // When added before the screen starts, this result is what the screen's scan then finds;
        // rssi -48 is shown as -48 dBm.
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(
                device, ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -48, 0));
    }

    /** The row of the list as it shows, for tapping and reading. */
    static View row(BleDeviceAdapter rows, int position) {
        // A null convertView builds a fresh row, so the row reflects the adapter's state at this
        // moment.
        return rows.getView(position, null, rows.lv_devices);
    }

    static void tap(BleDeviceAdapter rows, int position) {
        // The position is also passed as the item id.
        rows.lv_devices.performItemClick(row(rows, position), position, position);
    }

    static void notify(BluetoothGatt gatt, byte[] value) {
        // A new characteristic with a random UUID; the controller screen still shows its value, as
        // the "t=4.5" test shows.
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        characteristic.setValue(value);
        // The gatt callback is called directly, as on a device notification, and idle() then
        // delivers what the service broadcasts.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        idle();
    }

    @Test
    public void loggerScreenListsWhatItsScanFindsUntilTheScanStops() {
        advertise("Logger 7");
        LoggerMainActivity screen = Robolectric.buildActivity(LoggerMainActivity.class).setup().get();
        idle();

        // The screen shares the service that setUp bound.
        assertSame(service, BleServiceManager.bleService);
        assertEquals("Logger 7", text(row(screen.adapter, 0), R.id.tv_name));
        assertEquals(ADDRESS, text(row(screen.adapter, 0), R.id.tv_address));
        assertEquals("-48 dBm", text(row(screen.adapter, 0), R.id.tv_signal));
        // After one scan period, the scan must have stopped on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SmartBluetoothService.SCAN_PERIOD));
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void tappingAFoundLoggerConnectsItAndItsRecordsShowDecodedNewestFirst() {
        advertise("Logger 7");
        LoggerMainActivity screen = Robolectric.buildActivity(LoggerMainActivity.class).setup().get();
        idle();
        tap(screen.adapter, 0);
        // Tapping made the service connect, so answer() finds the gatt it created.
        BluetoothGatt gatt = answer();
        assertEquals("connected", text(row(screen.adapter, 0), R.id.tv_state));

        // two records: 2024-05-01 12:29:05 at -4.5 °C and 60 %RH, then 12:30:05 at 25.3 °C and 45.6 %RH
        notify(gatt, new byte[]{8, 20, (byte) 152, 10, (byte) 172, 5, 29, (byte) 150,
                0, 20, (byte) 152, 10, (byte) 172, 31, 30, 114});
        // The notified bytes are decoded into records, shown one per line in the row's state,
        // newest first.
        assertEquals("2024-05-01 12:30:05, 25.3 °C, 45.6 %RH\n2024-05-01 12:29:05, -4.5 °C, 60.0 %RH",
                text(row(screen.adapter, 0), R.id.tv_state));
    }

    @Test
    public void fromABluetoothModeTheModuleChoiceOpensAnotherModesScreen() {
        LoggerMainActivity screen = Robolectric.buildActivity(LoggerMainActivity.class).setup().get();
        screen.adapter.mNav.btn_left.performClick();
        // The left nav button opens the mode menu. Choosing the module item starts the module
        // choice and finishes this screen.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.mode_module, 0);
        Intent choice = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectModuleActivity.class.getName(), choice.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        SelectModuleActivity select = Robolectric.buildActivity(SelectModuleActivity.class, choice).setup().get();
        select.findViewById(R.id.btn_module_nfc).performClick();
        assertEquals(NFCActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        // Picking NFC also sets the app type to nfc.
        assertEquals("nfc", ApplicationEx.getInstance().getAppType());
    }

    @Test
    public void printerScreenListsThePairedPrintersAndThoseItsScanFinds() {
        BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:55");
        // One bonded device and one scanned device; the list puts the paired one first, then the
        // one found.
        shadowOf(adapter).setBondedDevices(java.util.Set.of(paired));
        BluetoothDevice nearby = adapter.getRemoteDevice(ADDRESS);
        shadowOf(nearby).setName("Printer 2");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(
                nearby, ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -60, 0));
        // The print extras are all given empty, since only the device list is checked.
        Intent toPrinter = new Intent(app, BTDeviceListActivity.class).putExtra("subDesc", "").putExtra("printTime", "")
                .putExtra("probeList", new ArrayList<ProbeBeanPrint>()).putExtra("tabHeaders", new ArrayList<String>())
                .putExtra("tabRows", new ArrayList<String>());
        BTDeviceListActivity screen = Robolectric.buildActivity(BTDeviceListActivity.class, toPrinter).setup().get();
        idle();

        assertSame(service, BleServiceManager.bleService);
        assertEquals(List.of(paired, nearby), screen.devices);
        // Item 1 is the scanned printer, shown as its name and its address on two lines.
        assertEquals("Printer 2\n" + ADDRESS, screen.lv_devices.getAdapter().getItem(1));
    }

    @Test
    public void phoneWithoutBleIsToldSoAndNothingIsScanned() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        // A scan result is waiting but must not show, because the feature is off.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(
                adapter.getRemoteDevice(ADDRESS), ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -48, 0));
        LoggerMainActivity screen = Robolectric.buildActivity(LoggerMainActivity.class).setup().get();
        idle();

        assertEquals("Your Phone don't support ble!", ShadowToast.getTextOfLatestToast());
        // mScanning stays false, so no scan was started.
        assertFalse(service.mScanning);
        assertTrue(screen.adapter.isEmpty());
        assertEquals(View.VISIBLE, screen.adapter.tv_empty.getVisibility());
    }

    @Test
    public void bluetoothPageHearsTheConnectionAndItsServices() {
        BluetoothPage page = new BluetoothPage();
        host(page);
        idle();
        assertSame(service, BleServiceManager.bleService);

        connect();

        // The page hears its bind, then the connected state, then the service discovery with
        // GATT_SUCCESS, in that order and once each.
        assertEquals(List.of("bound", "state " + ADDRESS + " " + BluetoothProfile.STATE_CONNECTED,
                "services " + ADDRESS + " " + BluetoothGatt.GATT_SUCCESS), page.heard);
    }

    @Test
    public void controllerScreenShowsTheConnectionTheDeviceDataAndTheDisconnect() {
        BleControllerScanActivity screen = Robolectric.buildActivity(BleControllerScanActivity.class).setup().get();
        // The controller screen's service is the one in BleServiceManager.service, not bleService.
        assertSame(service, BleServiceManager.service);
        // Connecting without a tap still gives the screen a row for the device.
        BluetoothGatt gatt = connect();
        assertEquals("connected", text(row(screen.adapter, 0), R.id.tv_state));

        notify(gatt, "t=4.5".getBytes());
        // The notified bytes show as plain text in the row.
        assertEquals("t=4.5", text(row(screen.adapter, 0), R.id.tv_state));

        shadowOf(gatt).notifyDisconnection(ADDRESS);
        idle();
        assertEquals("disconnected", text(row(screen.adapter, 0), R.id.tv_state));
        // Once the device is disconnected, the row hides its recharge button.
        assertEquals(View.GONE, row(screen.adapter, 0).findViewById(R.id.btn_recharge).getVisibility());
    }

    @Test
    public void rechargeFromAConnectedControllerReachesWeChatPayAndStaysUnpaid() throws Exception {
        signIn("demo");
        WeChatClient.install();
        // The advertised name is what the recharge screen later receives as guid.
        advertise("860000000000001");
        BleControllerScanActivity screen = Robolectric.buildActivity(BleControllerScanActivity.class).setup().get();
        idle();
        tap(screen.adapter, 0);
        answer();
        row(screen.adapter, 0).findViewById(R.id.btn_recharge).performClick();
        Intent recharge = shadowOf(screen).getNextStartedActivity();
        assertEquals("860000000000001", recharge.getStringExtra("guid"));

        RechargeBleConActivity pay = Robolectric.buildActivity(RechargeBleConActivity.class, recharge).setup().get();
        pay.btn_recharge.performClick();
        // The pay screen finishes once the order is made and the pay entry screen is started.
        waitFor(pay::isFinishing);
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        JsonArray orders = server.state.getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // The latest order carries a fee of 1000 and pay status 0, as no payment result comes
        // back.
        assertEquals(1000, order.get("payFee").getAsInt());
        assertEquals(0, order.get("payStatus").getAsInt());
    }

    @Test
    public void controllerPageHearsTheConnectionCloseWhenTheServiceStops() {
        ControllerPage page = new ControllerPage();
        host(page);
        idle();
        assertSame(service, BleServiceManager.service);
        BluetoothGatt gatt = connect();
        // Clearing after the connect leaves only what the stop causes.
        page.heard.clear();

        // Stopping the service broadcasts one disconnected state, then forgets and closes each
        // gatt, as the next three asserts check.
        BleServiceManager.service.stop();
        idle();

        assertEquals(List.of("state " + ADDRESS + " " + BluetoothProfile.STATE_DISCONNECTED), page.heard);
        assertTrue(service.mGatts.isEmpty());
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void pagesLeftAndComeBackToHearEachBroadcastOnceAndWhatCameMeanwhile() {
        BluetoothPage page = new BluetoothPage();
        ControllerPage controllerPage = new ControllerPage();
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
        // Both pages share one host, so pausing the host pauses both.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page)
                .add(android.R.id.content, controllerPage).commitNow();
        idle();
        BluetoothGatt gatt = connect();
        page.heard.clear();
        controllerPage.heard.clear();

        // The disconnection happens while the host is stopped. After the restart each page must
        // get it, then the new connection, and no broadcast twice.
        host.pause().stop();
        shadowOf(gatt).notifyDisconnection(ADDRESS);
        idle();
        host.restart().resume();
        connect();

        List<String> heard = List.of("state " + ADDRESS + " " + BluetoothProfile.STATE_DISCONNECTED,
                "state " + ADDRESS + " " + BluetoothProfile.STATE_CONNECTED, "services " + ADDRESS + " " + BluetoothGatt.GATT_SUCCESS);
        assertEquals(heard, page.heard);
        assertEquals(heard, controllerPage.heard);
    }
}
