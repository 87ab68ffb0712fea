package com.smart.ble.service.bleController;

import android.content.Intent;
import android.os.IBinder;

import com.smart.ble.service.SmartBluetoothService;

/**
 * The BLE service under the name the controller screens bind it by: SmartBluetoothService, whose
 * binder both the controller screens and the other Bluetooth screens can take it from.
 */
public class SmartBleControllerService extends SmartBluetoothService {

    public class LocalBinder extends SmartBluetoothService.LocalBinder {
        @Override
        public SmartBleControllerService getService() {
            return SmartBleControllerService.this;
        }
    }

    public final IBinder mControllerBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mControllerBinder;
    }
}
