package com.bribetix.iot.ui;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * The rows of the Bluetooth modes' scan screens: each device heard of, with its name, address,
 * signal and its connection state or the last data it sent. A tap on a row goes to the screen.
 */
public class BleDeviceAdapter extends CommonAdapter<BleDeviceAdapter.Row> {

    public static class Row {
        public String name;
        public String address;
        public String signal;
        public String state;
        public boolean connected;
    }

    public NavigationBar mNav;
    public TextView tv_empty;
    public ListView lv_devices;

    /** Shows the screen: the title, the menu that leaves the mode, the hint while no device is heard of. */
    public BleDeviceAdapter(final BaseActivity activity, int title, int hint) {
        super(activity, R.layout.item_ble_device, new ArrayList<Row>());
        activity.setContentView(R.layout.activity_bt_device_list);
        mNav = activity.findViewById(R.id.nav_bar);
        mNav.setTitleString(activity.getString(title));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showModeMenu(v);
            }
        });
        tv_empty = activity.findViewById(R.id.tv_empty);
        tv_empty.setText(hint);
        lv_devices = activity.findViewById(R.id.lv_devices);
        lv_devices.setEmptyView(tv_empty);
        lv_devices.setAdapter(this);
        lv_devices.setOnItemClickListener((AdapterView.OnItemClickListener) activity);
    }

    /** The row of the device at this address, added when it is new. */
    public Row row(String address) {
        for (Row row : mDatas) {
            if (row.address.equals(address)) {
                return row;
            }
        }
        Row row = new Row();
        row.address = address;
        mDatas.add(row);
        return row;
    }

    /** The device's row, under the name it advertises. */
    public Row row(BluetoothDevice device) {
        Row row = row(device.getAddress());
        row.name = device.getName();
        return row;
    }

    public void found(BluetoothDevice device, int rssi) {
        row(device).signal = rssi + " dBm";
        notifyDataSetChanged();
    }

    public void state(BluetoothDevice device, int newState) {
        Row row = row(device);
        row.connected = newState == BluetoothProfile.STATE_CONNECTED;
        row.state = mContext.getString(row.connected ? R.string.ble_state_connected : R.string.ble_state_disconnected);
        notifyDataSetChanged();
    }

    public void data(String address, String text) {
        row(address).state = text;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, Row row) {
        holder.setText(R.id.tv_name, row.name);
        holder.setText(R.id.tv_address, row.address);
        holder.setText(R.id.tv_signal, row.signal);
        holder.setText(R.id.tv_state, row.state);
    }
}
