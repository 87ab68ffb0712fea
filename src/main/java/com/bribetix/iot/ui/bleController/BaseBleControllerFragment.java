/*
 * Gives a fragment the same BLE service link and broadcast relay as the activity base, using the
 * host activity as the Context. onCreate binds the service through getActivity() and builds the
 * receiver. onServiceConnected stores the service in the static BleServiceManager.service and then
 * calls the subclass's retrieveConnectedDevices. onStart registers the receiver on the host
 * activity once. Incoming broadcasts become calls on the four listener interfaces the fragment
 * implements. onDestroy unbinds and unregisters from the same activity.
 */
package com.bribetix.iot.ui.bleController;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.github.ikidou.fragmentBackHandler.BackHandledFragment;
import com.smart.ble.service.bleController.SmartBleControllerService;

import java.lang.ref.WeakReference;

import unnamed.BleServiceManager;
import unnamed.BleSupportChecker;
import unnamed.ConnectStateChangeListener;
import unnamed.LeScanListener;
import unnamed.OnDataReceivedListener;
import unnamed.OnServicesDiscoveredListener;

/**
 * A concrete subclass must implement all four listener interfaces cast in onCreate, or fragment
 * creation fails with ClassCastException.
 */
public abstract class BaseBleControllerFragment extends BackHandledFragment
        implements ServiceConnection {

    public static final String TAG = "BaseBleConFrag";

    /**
     * Obtained from bind in onCreate and released in onDestroy. It is null afterwards.
     */
    public BleServiceManager.Token mToken;

    public BluetoothOpts mBluetoothOpts;
    /**
     * Becomes true on the first onStart and stops any later start from registering a second time.
     */
    public boolean mReceiverRegistered;

    public LeScanListener mLeScanListener;
    public ConnectStateChangeListener mConnectStateChangeListener;
    public OnServicesDiscoveredListener mOnServicesDiscoveredListener;
    public OnDataReceivedListener mOnDataReceivedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is made on the host activity, not the fragment. The service reference only
        // appears once onServiceConnected runs.
        mToken = BleServiceManager.bind(getActivity(), this);

        // Built here, registered in onStart.
        mBluetoothOpts = new BluetoothOpts(this);
        // Every listener field points at the fragment itself. A field set to null makes the
        // receiver skip that group of actions.
        mLeScanListener = (LeScanListener) this;
        mConnectStateChangeListener = (ConnectStateChangeListener) this;
        mOnServicesDiscoveredListener = (OnServicesDiscoveredListener) this;
        mOnDataReceivedListener = (OnDataReceivedListener) this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the token keeps a second cleanup from unbinding again.
        if (null != mToken) {
            BleServiceManager.unbind(mToken);
            mToken = null;
        }
        // The receiver was registered on getActivity(), so it must be unregistered there too. The
        // catch absorbs the IllegalArgumentException thrown when registration never happened.
        try {
            if (mBluetoothOpts != null) {
                getActivity().unregisterReceiver(mBluetoothOpts);
            }
        } catch (Throwable t) {
            t.getLocalizedMessage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {

        String name = "onServiceConnected called,connected to "
                + className.getShortClassName();

        // The binder must be the service's LocalBinder. The service is stored in a static field
        // that all screens share.
        SmartBleControllerService.LocalBinder binder = (SmartBleControllerService.LocalBinder) service;
        BleServiceManager.service = binder.getService();
        // Called only after the shared field is set, so the subclass may use the service
        // immediately.
        retrieveConnectedDevices();
    }

    /**
     * Must be implemented by derived class.
     */
    public abstract void retrieveConnectedDevices();

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // The shared service becomes null. Code reading it later has to check.
        BleServiceManager.service = null;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Missing BLE support is only reported with a toast. Registration still goes ahead.
        if (!BleSupportChecker.isBleSupported(getActivity()))
            Toast.makeText(getActivity(), "Your Phone don't support ble!",
                    Toast.LENGTH_SHORT).show();

        // Registered on the first start only and kept until onDestroy, so a later start adds no
        // second registration and the screen still hears the service while it is stopped.
        if (mReceiverRegistered)
            return;
        mReceiverRegistered = true;

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.bribetix.iot.ACTION_SCAN_STARTED");
        filter.addAction("com.bribetix.iot.ACTION_SCAN_FIND_DEVICE");
        filter.addAction("com.bribetix.iot.ACTION_SCAN_FINISHED");

        filter.addAction("com.bribetix.iot.ACTION_GATT_CONNECTED");
        filter.addAction("com.bribetix.iot.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.bribetix.iot.ACTION_GATT_CONNECTING");
        filter.addAction("com.bribetix.iot.ACTION_GATT_DISCONNECTING");

        filter.addAction("com.bribetix.iot.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.bribetix.iot.ACTION_DATA_AVAILABLE");

        // RECEIVER_NOT_EXPORTED exists only from API 33 and limits delivery to broadcasts from
        // this app. Older versions ask the sender for the app's own signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The host activity's context owns the registration, which ties it to the activity
            // rather than the fragment.
            getActivity().registerReceiver(mBluetoothOpts, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBluetoothOpts, filter, "com.bribetix.iot.permission.BLUETOOTH_BROADCAST", null);
        }
    }

    /**
     * Routes each action to one listener method of the enclosing fragment.
     */
    public final class BluetoothOpts extends BroadcastReceiver {

        public final WeakReference<BaseBleControllerFragment> mReference;

        public BluetoothOpts(BaseBleControllerFragment fragment) {
            mReference = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Nothing is dispatched once the fragment behind the weak reference has been
            // collected.
            BaseBleControllerFragment fragment = mReference.get();

            if (fragment == null)
                return;

            if (action.equals("com.bribetix.iot.ACTION_SCAN_STARTED")) {
                if (mLeScanListener != null)
                    mLeScanListener.onLeScanStarted();
            } else if (action
                    .equals("com.bribetix.iot.ACTION_SCAN_FIND_DEVICE")) {
                if (mLeScanListener != null) {
                    Bundle bundle = intent.getExtras();
                    // The scan result is forwarded only when the device, rssi and scanRecord
                    // extras are all present. Otherwise the broadcast is quietly dropped.
                    if (null != bundle
                            && bundle.containsKey("device")
                            && bundle.containsKey("rssi")
                            && bundle.containsKey("scanRecord")) {

                        BluetoothDevice dev = bundle
                                .getParcelable("device");
                        int rssi = bundle.getInt("rssi");
                        byte[] scanRecord = bundle
                                .getByteArray("scanRecord");

                        mLeScanListener.onLeScan(dev, rssi, scanRecord);
                    }
                }
            } else if (action
                    .equals("com.bribetix.iot.ACTION_SCAN_FINISHED")) {
                if (mLeScanListener != null)
                    mLeScanListener.onLeScanStoped();
            } else if (action
                    .equals("com.bribetix.iot.ACTION_GATT_CONNECTED")
                    || action
                    .equals("com.bribetix.iot.ACTION_GATT_DISCONNECTED")
                    || action
                    .equals("com.bribetix.iot.ACTION_GATT_CONNECTING")
                    || action
                    .equals("com.bribetix.iot.ACTION_GATT_DISCONNECTING")) {
                // Connected, disconnected, connecting and disconnecting all reach
                // onConnectionStateChange without the action. Only the "status" extra
                // distinguishes them.
                if (mConnectStateChangeListener != null) {
                    Bundle bundle = intent.getExtras();
                    if (null != bundle
                            && bundle.containsKey("device")
                            && bundle.containsKey("status")) {
                        BluetoothDevice dev = bundle
                                .getParcelable("device");
                        int state = bundle
                                .getInt("status");

                        mConnectStateChangeListener.onConnectionStateChange(dev,
                                state);
                    }
                }
            } else if (action
                    .equals("com.bribetix.iot.ACTION_GATT_SERVICES_DISCOVERED")) {
                if (mOnServicesDiscoveredListener != null) {
                    Bundle bundle = intent.getExtras();
                    // Both "device" and "status" are required before onServicesDiscovered is
                    // called.
                    if (null != bundle
                            && bundle.containsKey("device")
                            && bundle.containsKey("status")) {
                        BluetoothDevice dev = bundle
                                .getParcelable("device");
                        int status = bundle
                                .getInt("status");

                        mOnServicesDiscoveredListener.onServicesDiscovered(dev,
                                status);
                    }
                }
            } else if (action
                    .equals("com.bribetix.iot.ACTION_DATA_AVAILABLE")) {
                if (mOnDataReceivedListener != null) {
                    Bundle bundle = intent.getExtras();
                    // Received bytes arrive with the device address as a string. A missing
                    // "address" or "receiveData" means no callback.
                    if (null != bundle
                            && bundle.containsKey("address")
                            && bundle.containsKey("receiveData")) {
                        String address = bundle
                                .getString("address");
                        byte[] datas = bundle
                                .getByteArray("receiveData");
                        mOnDataReceivedListener.onCharacteristicChanged(address,
                                datas);
                    }
                }
            }
        }
    }
}
