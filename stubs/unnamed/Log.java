/*
 * Stand-in for the NFC tag SDK (a device): its log, written to the Android log.
 */
package unnamed;

public class Log {

    public static final String TAG = "NfcTag";

    public static void debug(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void error(String message) {
        android.util.Log.e(TAG, message);
    }
}
