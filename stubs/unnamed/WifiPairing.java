/*
 * Stand-in for the Wi-Fi pairing SDKs (SmartLink, EasyLink, ESP-Touch and the plain pairing; not
 * served by any registry), a device: each hands a Wi-Fi network's SSID and password to a device in
 * setup mode by its own method and reports when the device has joined that network. No device is in
 * reach here, so nothing is sent on this machine: the device keeps what it was handed and reports,
 * after a moment, that it has joined.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class WifiPairing {

    /** How long the device takes to join the network, in milliseconds. */
    public static final long JOIN_MILLIS = 3000;

    public interface Listener {
        /** The device has joined the network (called on the main thread). */
        void onJoined();
    }

    /** The pairing method, and the network's SSID and password the device was handed. */
    public final String method;
    public String ssid;
    public String password;

    public WifiPairing(String method) {
        this.method = method;
    }

    /** Hands the network to the device; the listener hears once the device has joined it. */
    public void start(String ssid, String password, final Listener listener) {
        this.ssid = ssid;
        this.password = password;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onJoined();
            }
        }, JOIN_MILLIS);
    }
}
