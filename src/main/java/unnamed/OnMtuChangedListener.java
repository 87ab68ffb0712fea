package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * Hears the MTU a GATT connection agreed on.
 */
public interface OnMtuChangedListener {

    void onMtuChanged(BluetoothGatt gatt, int mtu, int status);
}
