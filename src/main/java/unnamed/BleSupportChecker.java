package unnamed;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the phone can do Bluetooth LE: the feature is there and the phone has an adapter.
 */
public class BleSupportChecker {

    public static boolean isBleSupported(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null && manager.getAdapter() != null;
    }

    public static boolean isSupported(Context context) {
        return isBleSupported(context);
    }
}
