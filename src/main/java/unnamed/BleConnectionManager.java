package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * The Bluetooth connection to a controller device, one at a time (instance, null when none).
 * MainActivity disconnects it on exit when the preference "connectState" says so.
 */
public class BleConnectionManager {

    public static BleConnectionManager instance;

    /** The device's GATT connection, null once disconnected. */
    public BluetoothGatt gatt;

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }
}
