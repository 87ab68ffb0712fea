package com.bribetix.iot.bleController.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bribetix.iot.R;
import com.bribetix.iot.bleController.base.BaseBTControllerActivity;
import com.bribetix.iot.bleController.db.RefsDatabaseHelper;
import com.bribetix.iot.bleController.model.FoodModel;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.ui.BleDeviceAdapter;
import com.bribetix.iot.unit.device.recharge.activity.RechargeBleConActivity;
import com.bribetix.iot.util.DBUtil;

import java.sql.SQLException;

import unnamed.BleServiceManager;
import unnamed.BleSupportChecker;
import unnamed.ConnectStateChangeListener;
import unnamed.LeScanListener;
import unnamed.OnDataReceivedListener;
import unnamed.OnServicesDiscoveredListener;

/**
 * The Bluetooth controller mode's first screen, where controllers nearby are looked for: lists
 * the controllers the scan finds (name, address and signal), their connection state and the last
 * data each sent; a tap on a controller connects it, and a connected one offers its recharge.
 */
public class BleControllerScanActivity extends BaseBTControllerActivity implements LeScanListener,
        ConnectStateChangeListener, OnServicesDiscoveredListener, OnDataReceivedListener,
        AdapterView.OnItemClickListener {

    public BleDeviceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new BleDeviceAdapter(this, R.string.module_ble_controller, R.string.ble_controller_scan_hint) {
            @Override
            public void convert(ViewHolder holder, final Row row) {
                super.convert(holder, row);
                holder.setVisibility(R.id.btn_recharge, row.connected ? View.VISIBLE : View.GONE);
                holder.getView(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The controller's guid is the name it advertises.
                        startActivity(new Intent(mContext, RechargeBleConActivity.class).putExtra("guid", row.name));
                    }
                });
            }
        };
        // The food reference data is brought in on the first start.
        try {
            if (RefsDatabaseHelper.getHelperInstance(this).getDao(FoodModel.class).countOf() == 0) {
                DBUtil.importData(false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** This screen posts no messages of its own. */
    @Override
    public void handleCallBack(Message msg) {
    }

    /** The service is bound: the controllers still connected are listed and a scan looks for more. */
    @Override
    public void retrieveConnectedDevices() {
        for (BluetoothGatt gatt : BleServiceManager.service.mGatts.values()) {
            adapter.state(gatt.getDevice(), BluetoothProfile.STATE_CONNECTED);
        }
        if (BleSupportChecker.isSupported(this)) {
            BleServiceManager.service.startScan();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BleServiceManager.service.connect(adapter.getItem(position).address);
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

    @Override
    public void onCharacteristicChanged(String address, byte[] data) {
        adapter.data(address, new String(data));
    }
}
