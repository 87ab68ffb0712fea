package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Hears a BLE scan: when it starts, each device found with its signal strength and advertisement,
 * and when it stops.
 */
public interface LeScanListener {

    void onLeScanStarted();

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onLeScanStoped();
}
