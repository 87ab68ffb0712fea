package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Hears the end of a device's service discovery, with the GATT status it ended with.
 */
public interface OnServicesDiscoveredListener {

    void onServicesDiscovered(BluetoothDevice device, int status);
}
