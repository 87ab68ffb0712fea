package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Hears a device's connection state change (a BluetoothProfile.STATE_* value).
 */
public interface ConnectStateChangeListener {

    void onConnectionStateChange(BluetoothDevice device, int newState);
}
