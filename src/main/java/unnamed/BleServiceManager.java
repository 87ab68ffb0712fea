package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.smart.ble.service.SmartBluetoothService;
import com.smart.ble.service.bleController.SmartBleControllerService;

/**
 * Binds the Bluetooth screens to the app's BLE service and keeps the bound service where every
 * screen finds it. The controller screens hold it as {@link #service}, the other Bluetooth screens
 * as {@link #bleService}: it is one service, SmartBleControllerService being the
 * SmartBluetoothService of the controller mode.
 */
public class BleServiceManager {

    public static SmartBluetoothService bleService;
    public static SmartBleControllerService service;

    /** One binding: the context it was made on and its connection, so the same one is unbound. */
    public static class Token {
        public final Context context;
        public final ServiceConnection connection;

        public Token(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }

    public static Token bind(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, SmartBleControllerService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return new Token(context, connection);
    }

    public static void unbind(Token token) {
        token.context.unbindService(token.connection);
    }
}
