package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * Hears each connection state change of a GATT connection, as BluetoothGattCallback reports it.
 */
public interface OnConnectListener {

    void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);
}
