/*
 * Builds the whole printout text once from the preview's extras, then lists candidate printers:
 * the paired devices when Bluetooth is on, and any further devices the BLE scan reports once the
 * service is bound. The devices and names lists stay index-aligned with the list rows, so a tapped
 * position maps straight to its device. A tap starts print, which connects on a worker thread and
 * sends a printer reset, the text and trailing feeds. It then reports the outcome with a toast on
 * the UI thread.
 */
package com.bribetix.iot.unit.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bean.ProbeBeanPrint;
import com.bribetix.iot.ui.BaseBluetoothActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.BleServiceManager;
import unnamed.BleSupportChecker;
import unnamed.ConnectStateChangeListener;
import unnamed.LeScanListener;
import unnamed.OnDataReceivedListener;
import unnamed.OnServicesDiscoveredListener;

/**
 * Prints a device's records on a Bluetooth thermal printer: lists the paired devices and those the
 * BLE scan finds, and the one tapped gets the printout over the serial port profile as ESC/POS text in GBK. The printout is
 * built from the extras of the preview: subDesc (shipper, receiver, device lines), printTime,
 * probeList (each probe's limits, highest and lowest value), tabHeaders and tabRows (one record a
 * row, its cells separated by ';').
 */
public class BTDeviceListActivity extends BaseBluetoothActivity implements LeScanListener,
        ConnectStateChangeListener, OnServicesDiscoveredListener, OnDataReceivedListener {

    /** The serial port profile, which Bluetooth printers speak. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Separator drawn after the header lines, after the probe summaries and after the table.
     */
    public static final String LINE = "--------------------------------\n";

    public NavigationBar mNav;
    public ListView lv_devices;
    public TextView tv_empty;
    /**
     * Devices in row order; names holds the label shown at the same index, and both lists only
     * grow.
     */
    public List<BluetoothDevice> devices = new ArrayList<>();
    public List<String> names = new ArrayList<>();
    public ArrayAdapter<String> mAdapter;
    /**
     * Set in onCreate before any row can be tapped, so every print sends the same text.
     */
    public String printText;
    /** The connection to the printer being printed on. */
    public BluetoothSocket mSocket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_device_list);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_select_printer));
        lv_devices = findViewById(R.id.lv_devices);
        tv_empty = findViewById(R.id.tv_empty);

        printText = buildPrintText(getIntent().getExtras());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or with Bluetooth off, no paired devices are listed and the empty hint
        // shows until a scan adds one.
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device);
                names.add(label(device));
            }
        }
        tv_empty.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lv_devices.setAdapter(mAdapter);
        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                print(devices.get(position));
            }
        });
    }

    /**
     * Shows the address alone when the device has no name, otherwise the name above the address.
     */
    public static String label(BluetoothDevice device) {
        return TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName() + "\n" + device.getAddress();
    }

    /** The BLE service is bound: a scan looks for printers nearby that are not paired yet. */
    @Override
    public void retrieveConnectedDevices() {
        if (BleSupportChecker.isSupported(this)) {
            BleServiceManager.bleService.startScan();
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // BluetoothDevice equality is by address, so a paired device that also advertises is not
        // listed twice.
        if (!devices.contains(device)) {
            devices.add(device);
            names.add(label(device));
            mAdapter.notifyDataSetChanged();
            tv_empty.setVisibility(View.GONE);
        }
    }

    /**
     * This and the callbacks below are required by the listener interfaces; this screen only acts
     * on found devices.
     */
    @Override
    public void onLeScanStarted() {
    }

    @Override
    public void onLeScanStoped() {
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
    }

    @Override
    public void onCharacteristicChanged(String address, byte[] data) {
    }

    @SuppressWarnings("unchecked")
    public String buildPrintText(Bundle extras) {
        StringBuilder text = new StringBuilder();
        text.append(extras.getCharSequence("subDesc")).append('\n');
        text.append(extras.getCharSequence("printTime")).append('\n');
        text.append(LINE);
        List<ProbeBeanPrint> probeList = (List<ProbeBeanPrint>) extras.getSerializable("probeList");
        for (int i = 0; i < probeList.size(); i++) {
            ProbeBeanPrint probe = probeList.get(i);
            // Probes are numbered from 1, so a first probe of type T with limits -20 and 8 prints
            // as "P1(T) -20~8".
            text.append("P").append(i + 1).append('(').append(probe.getType()).append(") ")
                    .append(probe.getLowerLimit()).append('~').append(probe.getUpperLimit()).append('\n');
            // An empty highest or lowest value prints as "---" so the line keeps its shape.
            text.append(getString(R.string.print_max_value))
                    .append(TextUtils.isEmpty(probe.getMaxValue()) ? "---" : probe.getMaxValue()).append("  ")
                    .append(getString(R.string.print_min_value))
                    .append(TextUtils.isEmpty(probe.getMinValue()) ? "---" : probe.getMinValue()).append('\n');
        }
        text.append(LINE);
        text.append(TextUtils.join("  ", (List<String>) extras.getSerializable("tabHeaders"))).append('\n');
        for (String row : (List<String>) extras.getSerializable("tabRows")) {
            // Each ';' becomes two spaces, matching the header spacing: "12:00;4.5" prints as
            // "12:00  4.5".
            text.append(row.replace(";", "  ")).append('\n');
        }
        text.append(LINE);
        return text.toString();
    }

    /** Sends the printout to the device on a worker thread and says on screen how it went. */
    public void print(final BluetoothDevice device) {
        // The loading indicator shown here is removed only in the UI-thread callback at the end,
        // whether printing worked or not.
        addLoad();
        new Thread() {
            @Override
            public void run() {
                boolean printed = false;
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    mSocket = socket;
                    socket.connect();
                    // The reset, the text and the feeds are gathered in memory and sent with a
                    // single write once the connection is up.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // ESC @ resets the printer; three line feeds push the end past the cutter.
                    bytes.write(new byte[]{0x1B, 0x40});
                    bytes.write(printText.getBytes("GBK"));
                    bytes.write("\n\n\n".getBytes("GBK"));
                    OutputStream out = socket.getOutputStream();
                    out.write(bytes.toByteArray());
                    out.flush();
                    out.close();
                    // Reached only when connect and every write succeeded; any IOException leaves
                    // printed false.
                    printed = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The socket is closed on both paths; a failure to close is only logged and
                    // does not change the result.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A final copy of the outcome for the Runnable, which cannot read the reassigned
                // local.
                final boolean done = printed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeLoad();
                        Toast.makeText(mContext, done ? R.string.toast_print_done : R.string.toast_print_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }
}
