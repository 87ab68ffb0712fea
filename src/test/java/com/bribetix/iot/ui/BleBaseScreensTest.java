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
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.bribetix.iot.bleController.activity.BleControllerScanActivity;
import com.bribetix.iot.bleController.base.BaseBTControllerFragment;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.bean.ProbeBeanPrint;
import com.bribetix.iot.bleLogger.main.activity.LoggerMainActivity;
import com.bribetix.iot.unit.device.BTDeviceListActivity;
import com.smart.ble.service.SmartBluetoothService;
import com.smart.ble.service.bleController.SmartBleControllerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 */
@RunWith(RobolectricTestRunner.class)
public class BleBaseScreensTest {

    static final String ADDRESS = "00:11:22:33:AA:BB";

    /** What a screen heard: the listener calls the bases make on it. */
    interface Heard extends LeScanListener, ConnectStateChangeListener, OnServicesDiscoveredListener,
            OnDataReceivedListener {
        List<String> heard();

        default void retrieved() {
            heard().add("bound");
        }

        default void onLeScanStarted() {
            heard().add("scan started");
        }

        default void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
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
            heard().add("data " + address + " " + new String(data));
        }
    }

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
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        service = CloudTestBase.bindBleService();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device at ADDRESS takes the connection and offers one service. */
    BluetoothGatt connect() {
        assertTrue(service.connect(ADDRESS));
        BluetoothGatt gatt = service.mGatts.get(ADDRESS);
        shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadowOf(gatt).notifyConnection(ADDRESS);
        idle();
        return gatt;
    }

    static <F extends Fragment> F host(F fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "ble").commitNow();
        idle();
        return fragment;
    }

    @Test
    public void loggerScreenListsWhatItsScanFindsUntilTheScanStops() {
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Logger 7");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(
                device, ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -48, 0));
        LoggerMainActivity screen = Robolectric.buildActivity(LoggerMainActivity.class).setup().get();
        idle();

        assertSame(service, BleServiceManager.bleService);
        assertEquals(ADDRESS + "  Logger 7  -48 dBm", screen.tv_content.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SmartBluetoothService.SCAN_PERIOD));
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void printerScreenListsThePairedPrintersAndThoseItsScanFinds() {
        BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(java.util.Set.of(paired));
        BluetoothDevice nearby = adapter.getRemoteDevice(ADDRESS);
        shadowOf(nearby).setName("Printer 2");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(
                nearby, ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -60, 0));
        Intent toPrinter = new Intent(app, BTDeviceListActivity.class).putExtra("subDesc", "").putExtra("printTime", "")
                .putExtra("probeList", new ArrayList<ProbeBeanPrint>()).putExtra("tabHeaders", new ArrayList<String>())
                .putExtra("tabRows", new ArrayList<String>());
        BTDeviceListActivity screen = Robolectric.buildActivity(BTDeviceListActivity.class, toPrinter).setup().get();
        idle();

        assertSame(service, BleServiceManager.bleService);
        assertEquals(List.of(paired, nearby), screen.devices);
        assertEquals("Printer 2\n" + ADDRESS, screen.lv_devices.getAdapter().getItem(1));
    }

    @Test
    public void phoneWithoutBleIsToldSoAndNothingIsScanned() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(
                adapter.getRemoteDevice(ADDRESS), ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -48, 0));
        LoggerMainActivity screen = Robolectric.buildActivity(LoggerMainActivity.class).setup().get();
        idle();

        assertEquals("Your Phone don't support ble!", ShadowToast.getTextOfLatestToast());
        assertFalse(service.mScanning);
        assertTrue(screen.devices.isEmpty());
    }

    @Test
    public void bluetoothPageHearsTheConnectionAndItsServices() {
        BluetoothPage page = host(new BluetoothPage());
        assertSame(service, BleServiceManager.bleService);

        connect();

        assertEquals(List.of("bound", "state " + ADDRESS + " " + BluetoothProfile.STATE_CONNECTED,
                "services " + ADDRESS + " " + BluetoothGatt.GATT_SUCCESS), page.heard);
    }

    @Test
    public void controllerScreenShowsTheConnectionTheDeviceDataAndTheDisconnect() {
        BleControllerScanActivity screen = Robolectric.buildActivity(BleControllerScanActivity.class).setup().get();
        assertSame(service, BleServiceManager.service);
        BluetoothGatt gatt = connect();
        assertEquals(ADDRESS + "  connected", screen.devices.get(ADDRESS));

        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        characteristic.setValue("t=4.5");
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        idle();
        assertEquals(ADDRESS + "  t=4.5", screen.devices.get(ADDRESS));

        shadowOf(gatt).notifyDisconnection(ADDRESS);
        idle();
        assertEquals(ADDRESS + "  disconnected", screen.tv_content.getText().toString());
    }

    @Test
    public void controllerPageHearsTheConnectionCloseWhenTheServiceStops() {
        ControllerPage page = host(new ControllerPage());
        assertSame(service, BleServiceManager.service);
        BluetoothGatt gatt = connect();
        page.heard.clear();

        BleServiceManager.service.stop();
        idle();

        assertEquals(List.of("state " + ADDRESS + " " + BluetoothProfile.STATE_DISCONNECTED), page.heard);
        assertTrue(service.mGatts.isEmpty());
        assertTrue(shadowOf(gatt).isClosed());
    }
}
