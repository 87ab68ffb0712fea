/*
 * Base screen for Bluetooth LE pages. On creation it binds to the shared BLE service through
 * BleServiceManager and builds a broadcast receiver. On its first start it registers that receiver
 * for nine scan, connection, service-discovery and data actions, and on destroy it unbinds and
 * unregisters. Each matching broadcast is unpacked from its extras and forwarded to one of four
 * listener interfaces, which the screen itself must implement. When the service connects, its
 * binder fills the static BleServiceManager.bleService field and the subclass is asked to
 * retrieveConnectedDevices; a lost connection clears that field.
 */
package com.bribetix.iot.ui;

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

import com.bribetix.iot.view.activity.base.BaseActivity;
import com.smart.ble.service.SmartBluetoothService;

import java.lang.ref.WeakReference;

import unnamed.BleServiceManager;
import unnamed.BleSupportChecker;
import unnamed.ConnectStateChangeListener;
import unnamed.LeScanListener;
import unnamed.OnDataReceivedListener;
import unnamed.OnServicesDiscoveredListener;

/**
 * Concrete subclasses must also implement LeScanListener, ConnectStateChangeListener,
 * OnServicesDiscoveredListener and OnDataReceivedListener, because onCreate casts this screen to
 * each of them and throws ClassCastException otherwise.
 */
public abstract class BaseBluetoothActivity extends BaseActivity implements
		ServiceConnection {
	public static final String TAG = "BaseBluetoothActivity";
	public LeScanListener mLeScanListener;
	public ConnectStateChangeListener mConnectStateChangeListener;
	public OnServicesDiscoveredListener mOnServicesDiscoveredListener;
	public OnDataReceivedListener mOnDataReceivedListener;

	public BleServiceManager.Token mToken;
	public BluetoothOpts mBluetoothOpts;
	/**
	 * Set on the first onStart so the receiver is registered at most once per instance.
	 */
	public boolean mReceiverRegistered;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The token is what onDestroy hands back to unbind, and it is nulled there so a repeated
		// onDestroy does not unbind twice.
		mToken = BleServiceManager.bind(this, this);
		// Created here but registered only in onStart; the receiver refers to this screen through
		// a weak reference.
		mBluetoothOpts = new BluetoothOpts(this);
		// These casts make the screen its own listener for every broadcast type the receiver
		// handles.
		mLeScanListener = (LeScanListener) this;
		mConnectStateChangeListener = (ConnectStateChangeListener) this;
		mOnServicesDiscoveredListener = (OnServicesDiscoveredListener) this;
		mOnDataReceivedListener = (OnDataReceivedListener) this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mToken != null) {
			BleServiceManager.unbind(mToken);
			mToken = null;
		}

		// Unregistering a receiver that was never registered, for example when the screen is
		// destroyed before onStart, throws IllegalArgumentException, which this catch takes.
		try {
			if (mBluetoothOpts != null)
				unregisterReceiver(mBluetoothOpts);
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
	public void onServiceConnected(ComponentName name, IBinder service) {
		String msg = "onServiceConnected called,connected to "
				+ name.getShortClassName();
		// The cast assumes the binder is the local binder of SmartBluetoothService in this
		// process; any other binder type throws ClassCastException.
		SmartBluetoothService.LocalBinder sb = (SmartBluetoothService.LocalBinder) service;
		// Published through a static field so other code can reach the service; the field stays
		// null until this callback has run.
		BleServiceManager.bleService = sb.getService();
		// Runs only after the service reference is set, so the subclass can query the service
		// here.
		retrieveConnectedDevices();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Android calls this when the connection is lost, such as when the service's process dies,
		// and not on a normal unbind.
		BleServiceManager.bleService = null;
	}

	public abstract void retrieveConnectedDevices();

	@Override
	public void onStart() {
		super.onStart();
		// Only a warning: the receiver is still registered below on unsupported phones.
		if (!BleSupportChecker.isSupported(this)) {
			Toast.makeText(this, "Your Phone don't support ble!",
					Toast.LENGTH_SHORT).show();
		}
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
		// From API 33 an exported flag is required. RECEIVER_NOT_EXPORTED delivers only this app's
		// own broadcasts; older versions ask the sender for the app's own signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBluetoothOpts, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBluetoothOpts, filter, "com.bribetix.iot.permission.BLUETOOTH_BROADCAST", null);
		}
	}

	/* ***Receiver*** */
	public final class BluetoothOpts extends BroadcastReceiver {
		public final WeakReference<BaseBluetoothActivity> mReference;

		public BluetoothOpts(BaseBluetoothActivity activity) {
			mReference = new WeakReference<BaseBluetoothActivity>(activity);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// If the screen has already been collected, the broadcast is dropped.
			BaseBluetoothActivity activity = mReference.get();
			if (activity == null)
				return;

			if (action.equals("com.bribetix.iot.ACTION_SCAN_STARTED")) {
				if (mLeScanListener != null) {
					mLeScanListener.onLeScanStarted();
				}
			} else if (action.equals("com.bribetix.iot.ACTION_SCAN_FIND_DEVICE")) {
				if (mLeScanListener != null) {
					Bundle b = intent.getExtras();
					// A broadcast is forwarded only when every required extra is present; one
					// missing the device, rssi or scanRecord key is ignored.
					if (b != null && b.containsKey("device")
							&& b.containsKey("rssi")
							&& b.containsKey("scanRecord")) {
						BluetoothDevice device = b
								.getParcelable("device");
						int rssi = b.getInt("rssi");
						byte[] scanRecord = b
								.getByteArray("scanRecord");
						mLeScanListener.onLeScan(device, rssi, scanRecord);
					}
				}
			} else if (action.equals("com.bribetix.iot.ACTION_SCAN_FINISHED")) {
				if (mLeScanListener != null) {
					mLeScanListener.onLeScanStoped();
				}
			} else if (action.equals("com.bribetix.iot.ACTION_GATT_CONNECTED")
					|| action.equals("com.bribetix.iot.ACTION_GATT_DISCONNECTED")
					|| action.equals("com.bribetix.iot.ACTION_GATT_CONNECTING")
					|| action.equals("com.bribetix.iot.ACTION_GATT_DISCONNECTING")) {
				// All four connection actions reach the same callback, which gets only the device
				// and the status extra, not the action name.
				if (mConnectStateChangeListener != null) {
					Bundle b = intent.getExtras();
					if (b != null && b.containsKey("device")
							&& b.containsKey("status")) {
						BluetoothDevice device = b
								.getParcelable("device");
						int newState = b.getInt("status");
						mConnectStateChangeListener.onConnectionStateChange(
								device, newState);
					}
				}
			} else if (action.equals("com.bribetix.iot.ACTION_GATT_SERVICES_DISCOVERED")) {
				if (mOnServicesDiscoveredListener != null) {
					Bundle b = intent.getExtras();
					if (b != null && b.containsKey("device")
							&& b.containsKey("status")) {
						BluetoothDevice device = b
								.getParcelable("device");
						int status = b.getInt("status");
						mOnServicesDiscoveredListener.onServicesDiscovered(
								device, status);
					}
				}
			} else if (action.equals("com.bribetix.iot.ACTION_DATA_AVAILABLE")) {
				if (mOnDataReceivedListener != null) {
					Bundle b = intent.getExtras();
					// Data broadcasts identify the device by an address string rather than a
					// BluetoothDevice.
					if (b != null && b.containsKey("address")
							&& b.containsKey("receiveData")) {
						String address = b.getString("address");
						byte[] receiveData = b
								.getByteArray("receiveData");

						mOnDataReceivedListener.onCharacteristicChanged(
								address, receiveData);
					}
				}
			}
		}
	}
}
