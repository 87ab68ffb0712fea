/*
 * Runs Bluetooth LE scanning and GATT connections inside a bound Service, handing itself to
 * clients through LocalBinder. startScan starts the platform scanner and posts a stop Runnable on
 * a main-looper Handler; stopScan removes that Runnable, stops the scanner and reports the end.
 * connect keeps one BluetoothGatt per address in a concurrent map and reuses it on later calls.
 * The GATT callback turns state changes, discovered services and characteristic notifications into
 * broadcasts limited to the app's own package, and drops closed connections from the map.
 * onDestroy calls stop, which ends the scan and closes every connection.
 */
package com.smart.ble.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's BLE service, bound by the Bluetooth screens through BleServiceManager. It scans for LE
 * devices and connects to them by address, and tells the screens by broadcast: scan started,
 * device found ("device", "rssi", "scanRecord"), scan finished, connection state ("device",
 * "status" holding the new state), services discovered ("device", "status") and data received
 * ("address", "receiveData").
 */
public class SmartBluetoothService extends Service {

    public static final String TAG = SmartBluetoothService.class.getSimpleName();

    /** A scan stops by itself after this many milliseconds. */
    public static final long SCAN_PERIOD = 10000;

    public static final String ACTION_SCAN_STARTED = "com.bribetix.iot.ACTION_SCAN_STARTED";
    public static final String ACTION_SCAN_FIND_DEVICE = "com.bribetix.iot.ACTION_SCAN_FIND_DEVICE";
    public static final String ACTION_SCAN_FINISHED = "com.bribetix.iot.ACTION_SCAN_FINISHED";
    /**
     * Same strings as SmartBleMultiService's constants, so one receiver filter matches the
     * connection broadcasts of either service.
     */
    public static final String ACTION_GATT_CONNECTED = SmartBleMultiService.ACTION_GATT_CONNECTED;
    public static final String ACTION_GATT_DISCONNECTED = SmartBleMultiService.ACTION_GATT_DISCONNECTED;
    public static final String ACTION_GATT_CONNECTING = SmartBleMultiService.ACTION_GATT_CONNECTING;
    public static final String ACTION_GATT_DISCONNECTING = SmartBleMultiService.ACTION_GATT_DISCONNECTING;
    public static final String ACTION_GATT_SERVICES_DISCOVERED = SmartBleMultiService.ACTION_GATT_SERVICES_DISCOVERED;
    public static final String ACTION_DATA_AVAILABLE = "com.bribetix.iot.ACTION_DATA_AVAILABLE";

    /**
     * Null when the system has no Bluetooth manager or adapter; startScan and connect check it and
     * return false.
     */
    public BluetoothAdapter mBluetoothAdapter;
    /** Connections by address; the GATT callback drops closed ones, even while stop walks them. */
    public Map<String, BluetoothGatt> mGatts = new ConcurrentHashMap<>();
    /**
     * True from startScan until stopScan; guards against starting a second scan or reporting a
     * finish twice.
     */
    public boolean mScanning;
    /**
     * Runs the timed stop on the main thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public class LocalBinder extends Binder {
        public SmartBluetoothService getService() {
            return SmartBluetoothService.this;
        }
    }

    /**
     * Returned by onBind; clients call getService on it to reach this instance.
     */
    public final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /** Starts an LE scan of SCAN_PERIOD; false when Bluetooth is off or missing. */
    public boolean startScan() {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            return false;
        }
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        // A call while scanning returns true without restarting the scan or its timer.
        if (!mScanning) {
            mScanning = true;
            sendBroadcast(new Intent(ACTION_SCAN_STARTED).setPackage(getPackageName()));
            // stopScan removes this post, so a timer left from an earlier scan cannot end a later
            // one early.
            mHandler.postDelayed(mStopScan, SCAN_PERIOD);
            scanner.startScan(mScanCallback);
        }
        return true;
    }

    public void stopScan() {
        if (!mScanning) {
            return;
        }
        mScanning = false;
        mHandler.removeCallbacks(mStopScan);
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        // Sent whether the scan ended by its timer or by a direct call.
        sendBroadcast(new Intent(ACTION_SCAN_FINISHED).setPackage(getPackageName()));
    }

    /** Connects to the device at this address; its connection and services come by broadcast. */
    public boolean connect(String address) {
        // checkBluetoothAddress accepts only the upper-case, colon-separated form, so lower-case
        // hex letters are rejected here.
        if (mBluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        BluetoothGatt gatt = mGatts.get(address);
        // An address already in the map reconnects its existing connection and returns that call's
        // result.
        if (gatt != null) {
            return gatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // Returns true once the attempt is made; autoConnect false asks for a direct connection,
        // and the outcome arrives later through mGattCallback.
        mGatts.put(address, device.connectGatt(this, false, mGattCallback));
        return true;
    }

    /** Stops the scan and closes every connection. */
    public void stop() {
        stopScan();
        for (BluetoothGatt gatt : mGatts.values()) {
            gatt.disconnect();
            gatt.close();
        }
        mGatts.clear();
    }

    public final Runnable mStopScan = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Intent intent = new Intent(ACTION_SCAN_FIND_DEVICE);
            intent.setPackage(getPackageName());
            intent.putExtra("device", result.getDevice());
            intent.putExtra("rssi", result.getRssi());
            // A missing scan record is sent as an empty array, so receivers always get a byte
            // array.
            intent.putExtra("scanRecord", result.getScanRecord() == null
                    ? new byte[0] : result.getScanRecord().getBytes());
            sendBroadcast(intent);
        }
    };

    public final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String action;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                action = ACTION_GATT_CONNECTED;
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                action = ACTION_GATT_CONNECTING;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                action = ACTION_GATT_DISCONNECTING;
            } else {
                // Any other state is treated as disconnected: the connection is closed and
                // removed, so the next connect builds a new one.
                action = ACTION_GATT_DISCONNECTED;
                gatt.close();
                mGatts.remove(gatt.getDevice().getAddress());
            }
            // The "status" extra here carries the new connection state, not the GATT status code.
            broadcastDevice(action, gatt.getDevice(), newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery starts after the broadcast, so receivers see the connection before the
                // services-discovered broadcast.
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Here "status" is the GATT status of the discovery.
            broadcastDevice(ACTION_GATT_SERVICES_DISCOVERED, gatt.getDevice(), status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.setPackage(getPackageName());
            intent.putExtra("address", gatt.getDevice().getAddress());
            // The raw value bytes of the notifying characteristic, keyed by the device address.
            intent.putExtra("receiveData", characteristic.getValue());
            sendBroadcast(intent);
        }
    };

    /**
     * Common sender for the connection and services broadcasts, limited to this app's package.
     */
    public void broadcastDevice(String action, BluetoothDevice device, int status) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("device", device);
        intent.putExtra("status", status);
        sendBroadcast(intent);
    }
}
