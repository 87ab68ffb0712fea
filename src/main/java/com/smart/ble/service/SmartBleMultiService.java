/*
 * Manages BLE GATT connections to several devices at once from a bound Android service, keying
 * each connection by its device address. connect creates a BluetoothGatt for an address or reuses
 * the one already stored in gatts. One shared callback receives the events of every gatt: it keeps
 * connectedAddresses current, sends an app-local broadcast carrying the address, starts service
 * discovery once a device connects, and passes events on to whichever listeners are set. A
 * disconnect closes that device's gatt and drops it from the map, and unbinding closes them all.
 * Code that changes gatts or connectedAddresses holds the service instance's monitor.
 */
package com.smart.ble.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.LeScanListener;
import unnamed.OnConnectListener;
import unnamed.OnDataAvailableListener;
import unnamed.OnMtuChangedListener;
import unnamed.OnReadRemoteRssiListener;
import unnamed.OnServicesDiscoveredListener;

public class SmartBleMultiService extends Service {

    public static final String TAG = SmartBleMultiService.class.getSimpleName();

    /**
     * Each listener slot holds one listener at a time, and its setter replaces the previous one;
     * while a slot is null, the callback does not pass on that kind of event.
     */
    public OnReadRemoteRssiListener readRemoteRssiListener;
    public OnMtuChangedListener mtuChangedListener;
    public OnConnectListener connectListener;
    public OnServicesDiscoveredListener servicesDiscoveredListener;
    public OnDataAvailableListener dataAvailableListener;
    /**
     * Filled only by connect, with one gatt per address; disconnectDevice and disconnectAll close
     * the gatts and remove them.
     */
    public Map<String, BluetoothGatt> gatts;
    /**
     * Gains an address on STATE_CONNECTED and loses it on STATE_DISCONNECTING or
     * STATE_DISCONNECTED, so it lists the devices currently linked.
     */
    public List<String> connectedAddresses;

    public SmartBleMultiService() {
        connectedAddresses = new ArrayList<>();
        gatts = new HashMap<>();
    }

    /**
     * All devices share this single callback instance, so each handler reads the address from the
     * gatt argument to tell devices apart.
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.d(TAG,"-----------------------STATE_DISCONNECTED----------------------");
                // The broadcast goes out first; disconnectDevice then closes and unmaps the gatt,
                // so a later connect(address) builds a fresh gatt instead of reusing the closed
                // one.
                broadcastUpdate(ACTION_GATT_DISCONNECTED, address);
                disconnectDevice(address);

            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.d(TAG,"-----------------------STATE_CONNECTING----------------------");
                broadcastUpdate(ACTION_GATT_CONNECTING, address);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Locks the same monitor as the synchronized methods, so this update cannot
                // interleave with disconnectDevice or disconnectAll.
                synchronized (SmartBleMultiService.this) {
                    // If STATE_CONNECTED is reported twice for one device, this check still leaves
                    // only one entry for it.
                    if (!connectedAddresses.contains(address)) {
                        connectedAddresses.add(address);
                    }
                }
                broadcastUpdate(ACTION_GATT_CONNECTED, address);
                // Discovery runs on the gatt passed to this callback; its result arrives in
                // onServicesDiscovered.
                Log.d(TAG,"-----------------------STATE_CONNECTED----------------------");
                // Attempts to discover services after successful connection.
                Log.i(TAG, "Attempting to start service discovery:" +
                        gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                // The address is removed as soon as the link starts to go down, so the list never
                // names a device that is disconnecting.
                synchronized (SmartBleMultiService.this) {
                    connectedAddresses.remove(address);
                }
                Log.d(TAG,"-----------------------STATE_DISCONNECTING----------------------");
                broadcastUpdate(ACTION_GATT_DISCONNECTING, address);
            }

            // Runs after the broadcasts and bookkeeping above, for every state value, including
            // ones that no branch above matched.
            if (connectListener != null) {
                connectListener.onConnectionStateChange(gatt, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The listener sees every discovery result, including failures, while the broadcast is
            // sent only when status is GATT_SUCCESS.
            if (servicesDiscoveredListener != null) {
                servicesDiscoveredListener.onServicesDiscovered(gatt.getDevice(), status);
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, gatt.getDevice().getAddress());
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            if (dataAvailableListener != null) {
                dataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
                Log.d(TAG,"onCharacteristicRead -> " + gatt.getDevice().getAddress());
            } else {
                Log.d(TAG,"onCharacteristicRead mOnDataAvailableListener is null");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String address = gatt.getDevice().getAddress();
            // Writes one log line per byte of the value that was sent, so a 20-byte command
            // produces 20 lines.
            for (int i = 0; i < characteristic.getValue().length; i++)  {
                Log.d(TAG,"address: " + address + ",Write: " + characteristic.getValue()[i]);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            if (dataAvailableListener != null) {
                dataAvailableListener.onCharacteristicChanged(gatt, characteristic);
                Log.d(TAG,"mOnDataAvailableListener -> " + gatt.getDevice().getAddress());
            } else {
                Log.d(TAG,"mOnDataAvailableListener is null");
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                     int status) {
            if (dataAvailableListener != null) {
                dataAvailableListener.onDescriptorRead(gatt, descriptor, status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (mtuChangedListener != null) {
                mtuChangedListener.onMtuChanged(gatt, mtu, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (readRemoteRssiListener != null) {
                readRemoteRssiListener.onReadRemoteRssi(gatt, rssi, status);
            }
        }
    };

    /**
     * Clients in the same process use this to get a direct reference to the service and call its
     * methods.
     */
    public class LocalBinder extends Binder {
        public SmartBleMultiService getService() {
            return SmartBleMultiService.this;
        }
    }

    public static final String ACTION_GATT_CONNECTED = "com.bribetix.iot.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_CONNECTING = "com.bribetix.iot.ACTION_GATT_CONNECTING";
    public static final String ACTION_GATT_DISCONNECTED = "com.bribetix.iot.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_DISCONNECTING = "com.bribetix.iot.ACTION_GATT_DISCONNECTING";

    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.bribetix.iot.ACTION_GATT_SERVICES_DISCOVERED";

    public final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closes every gatt when clients unbind, so the connections do not outlive the bound
        // clients.
        disconnectAll();
        return super.onUnbind(intent);
    }

    public void setOnReadRemoteRssiListener(OnReadRemoteRssiListener listener){
        this.readRemoteRssiListener = listener;
    }
    public void setOnMtuChangedListener(OnMtuChangedListener listener) {
        this.mtuChangedListener = listener;
    }

    public void setOnConnectListener(OnConnectListener listener){
        connectListener = listener;
    }

    public void setOnServicesDiscoveredListener(OnServicesDiscoveredListener listener) {
        this.servicesDiscoveredListener = listener;
    }

    public void setOnDataAvailableListener(OnDataAvailableListener listener) {
        this.dataAvailableListener = listener;
    }

    // no-op
    public void setOnLeScanListener(LeScanListener leScanListener) {
    }

    /**
     * Connects to the device at this address and keeps its gatt in gatts under the address.
     */
    public synchronized boolean connect(String address) {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // Returns false when the device has no Bluetooth adapter or when the address is not the
        // uppercase, colon-separated form that checkBluetoothAddress accepts. Lowercase hex
        // therefore fails.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        // For a known address, reconnects the existing gatt and returns the result of that
        // request. The map entry stays the same.
        if (gatts.get(address) != null) {
            return gatts.get(address).connect();
        }
        // autoConnect is false, so this is a direct connection attempt. A true result only means
        // the gatt was created; whether the link succeeds is reported later through
        // onConnectionStateChange.
        gatts.put(address, adapter.getRemoteDevice(address).connectGatt(this, false, bluetoothGattCallback));
        return true;
    }

    /**
     * Sends a command's bytes to a characteristic of the connected device at this address; the
     * device's answer reaches onCharacteristicWrite. False when that device or characteristic is
     * unknown.
     */
    public synchronized boolean writeCharacteristic(String address, UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // Each lookup depends on the one before it, so an unknown address, service or
        // characteristic all come out as a null characteristic.
        BluetoothGatt gatt = gatts.get(address);
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUuid);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        // The value is stored on the gatt's characteristic object, and the write is then started
        // from it. The result only says whether the request was accepted, not whether the device
        // received it.
        characteristic.setValue(value);
        return gatt.writeCharacteristic(characteristic);
    }

    public synchronized void disconnectDevice(String address) {
        // Removes the address before closing the gatt, so callers stop seeing the device as
        // connected. This also runs from the disconnect callback while that gatt is still
        // delivering events.
        if (connectedAddresses.contains(address)) {
            connectedAddresses.remove(address);
        }
        if (gatts.get(address) != null) {
            gatts.get(address).close();
            gatts.remove(address);
        }
    }

    public synchronized void disconnectAll() {
        // Returns early when there is no list to clear.
        if (connectedAddresses == null) {
            return;
        }
        // close() is called for every gatt in the map before the whole map is cleared.
        for (BluetoothGatt gatt : gatts.values()) {
            if (gatt != null) {
                gatt.close();
            }
        }
        // Both collections are emptied together, so no address stays listed without a gatt behind
        // it.
        gatts.clear();
        connectedAddresses.clear();
    }

    public final void broadcastUpdate(final String action, String address) {
        final Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this app. Receivers read the device from the
        // "address" extra.
        intent.setPackage(getPackageName());
        intent.putExtra("address", address);
        sendBroadcast(intent);
    }
}
