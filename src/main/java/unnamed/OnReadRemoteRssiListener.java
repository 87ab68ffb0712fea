package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * Hears the signal strength read from a connected device.
 */
public interface OnReadRemoteRssiListener {

    void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);
}
