package com.bribetix.iot.bleController.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.bleController.base.BaseBTControllerActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.BleServiceManager;
import unnamed.BleSupportChecker;
import unnamed.ConnectStateChangeListener;
import unnamed.LeScanListener;
import unnamed.OnDataReceivedListener;
import unnamed.OnServicesDiscoveredListener;

/**
 * The Bluetooth controller mode's first screen, where controllers nearby are looked for: lists
 * the controllers the scan finds (name, address and signal), their connection state and the last
 * data each sent.
 */
public class BleControllerScanActivity extends BaseBTControllerActivity implements LeScanListener,
        ConnectStateChangeListener, OnServicesDiscoveredListener, OnDataReceivedListener {

    public TextView tv_content;
    /** Each controller heard of, by address: the line the screen shows for it. */
    public Map<String, String> devices = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_content = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tv_content.setPadding(padding, padding, padding, padding);
        setContentView(tv_content);
        setTitle(R.string.module_ble_controller);
        tv_content.setText(R.string.ble_controller_scan_hint);
    }

    /** This screen posts no messages of its own. */
    @Override
    public void handleCallBack(Message msg) {
    }

    /** The service is bound: the controllers still connected are listed and a scan looks for more. */
    @Override
    public void retrieveConnectedDevices() {
        for (String address : BleServiceManager.service.mGatts.keySet()) {
            show(address, getString(R.string.ble_state_connected));
        }
        if (BleSupportChecker.isSupported(this)) {
            BleServiceManager.service.startScan();
        }
    }

    public void show(String address, String what) {
        devices.put(address, address + "  " + what);
        tv_content.setText(TextUtils.join("\n", devices.values()));
    }

    @Override
    public void onLeScanStarted() {
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        show(device.getAddress(), (device.getName() == null ? "" : device.getName()) + "  " + rssi + " dBm");
    }

    @Override
    public void onLeScanStoped() {
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        show(device.getAddress(), getString(newState == BluetoothProfile.STATE_CONNECTED
                ? R.string.ble_state_connected : R.string.ble_state_disconnected));
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
    }

    @Override
    public void onCharacteristicChanged(String address, byte[] data) {
        show(address, new String(data));
    }
}
