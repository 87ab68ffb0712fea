/*
 * Drives the logger list from the shared Bluetooth service's callbacks. onCreate builds the
 * adapter. Once the service is bound, retrieveConnectedDevices marks the connections already held
 * and may start a scan. Scan results, connection changes and notified data each update their
 * device's row in the adapter, and a tap asks the service to connect to the row's address.
 */
package com.bribetix.iot.bleLogger.main.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.data.model.DataDetail;
import com.bribetix.iot.bleLogger.utils.MarkEventUtil;
import com.bribetix.iot.bleLogger.utils.MySortList;
import com.bribetix.iot.ui.BaseBluetoothActivity;
import com.bribetix.iot.ui.BleDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.BleServiceManager;
import unnamed.BleSupportChecker;
import unnamed.ConnectStateChangeListener;
import unnamed.LeScanListener;
import unnamed.OnDataReceivedListener;
import unnamed.OnServicesDiscoveredListener;

/**
 * The Bluetooth logger mode's main screen: lists the loggers the scan finds (name, address and
 * signal), their connection state and the last records each sent; a tap on a logger connects it.
 */
public class LoggerMainActivity extends BaseBluetoothActivity implements LeScanListener,
        ConnectStateChangeListener, OnServicesDiscoveredListener, OnDataReceivedListener,
        AdapterView.OnItemClickListener {

    public BleDeviceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new BleDeviceAdapter(this, R.string.module_logger, R.string.logger_main_hint);
    }

    /** The service is bound: the loggers still connected are listed and a scan looks for more. */
    @Override
    public void retrieveConnectedDevices() {
        // Reads the service's map of open GATT connections, so loggers connected before this
        // screen opened show as connected without waiting for the scan.
        for (BluetoothGatt gatt : BleServiceManager.bleService.mGatts.values()) {
            adapter.state(gatt.getDevice(), BluetoothProfile.STATE_CONNECTED);
        }
        // If the checker refuses, no scan starts and only the already connected loggers are
        // listed.
        if (BleSupportChecker.isSupported(this)) {
            BleServiceManager.bleService.startScan();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing updates the row here; its state changes when onConnectionStateChange is called.
        BleServiceManager.bleService.connect(adapter.getItem(position).address);
    }

    @Override
    public void onLeScanStarted() {
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        adapter.found(device, rssi);
    }

    @Override
    public void onLeScanStoped() {
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        adapter.state(device, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
    }

    /** The logger's 8-byte records, newest first: time, temperature and humidity. */
    @Override
    public void onCharacteristicChanged(String address, byte[] data) {
        List<DataDetail> records = MarkEventUtil.getMarkEvent(data);
        // The sort takes the getter name as text, so DataDetail's getLogTime must keep that name.
        new MySortList<DataDetail>().sortByMethod(records, "getLogTime", true);
        List<String> lines = new ArrayList<>();
        for (DataDetail record : records) {
            lines.add(getString(R.string.logger_record, record.getLogTime(), record.getTemperature(), record.getHumidity()));
        }
        // Each record becomes one line from the logger_record string, with time, temperature and
        // humidity. Two records give "line1\nline2", and no records give an empty string.
        adapter.data(address, TextUtils.join("\n", lines));
    }
}
