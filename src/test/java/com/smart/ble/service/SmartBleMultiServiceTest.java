/*
 * Checks under Robolectric that SmartBleMultiService holds one BluetoothGatt per device address in
 * its gatts map, and that connectedAddresses keeps the order in which connections were reported.
 * The first test connects two shadow devices that offer the same service and characteristic, and
 * reports both connections. It then writes a command addressed to the second device and
 * disconnects the first, and checks the listener's record, which gatt was closed and what the map
 * holds. The second test unbinds while a connection has been requested but never reported as made.
 */
package com.smart.ble.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SmartBleMultiServiceTest {

    static final String ADDRESS = "00:11:22:33:AA:BB";

    @Test
    public void keepsEachDeviceOnItsOwnConnection() {
        Context app = RuntimeEnvironment.getApplication();
        // The adapter is enabled on its shadow before the service is built, so connect runs
        // against an adapter that reports itself on.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        SmartBleMultiService service = Robolectric.buildService(SmartBleMultiService.class).create().get();
        String other = "00:11:22:33:AA:CC";
        List<String> heard = new ArrayList<>();
        // The listener logs address and new state; 2 and 0 are BluetoothProfile.STATE_CONNECTED
        // and STATE_DISCONNECTED, which the final list checks.
        service.setOnConnectListener((gatt, status, newState) ->
                heard.add(gatt.getDevice().getAddress() + " " + newState));

        assertTrue(service.connect(ADDRESS));
        assertTrue(service.connect(other));
        BluetoothGatt first = service.gatts.get(ADDRESS);
        BluetoothGatt second = service.gatts.get(other);
        assertNotSame(first, second);
        UUID serviceUuid = UUID.randomUUID();
        UUID commandUuid = UUID.randomUUID();
        // Both devices offer the same service and characteristic UUIDs, so only the address passed
        // to writeCharacteristic can choose which gatt is written.
        for (BluetoothGatt gatt : List.of(first, second)) {
            BluetoothGattService offered = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            offered.addCharacteristic(new BluetoothGattCharacteristic(commandUuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(offered);
        }
        // Connections are reported first, then other, the order connectedAddresses must keep.
        shadowOf(first).notifyConnection(ADDRESS);
        shadowOf(second).notifyConnection(other);
        assertEquals(List.of(ADDRESS, other), service.connectedAddresses);

        // a command goes to the characteristic of the device it is addressed to
        byte[] command = {0x55, 0x01, 0x0A};
        assertTrue(service.writeCharacteristic(other, serviceUuid, commandUuid, command));
        assertArrayEquals(command, shadowOf(second).getLatestWrittenBytes());
        assertNull(shadowOf(first).getLatestWrittenBytes());
        // A characteristic the device does not offer makes the write return false.
        assertFalse(service.writeCharacteristic(other, serviceUuid, UUID.randomUUID(), command));

        shadowOf(first).notifyDisconnection(ADDRESS);

        // Trace: the two connections give state 2 each, then disconnecting the first device adds
        // state 0 for that device only.
        assertEquals(List.of(ADDRESS + " 2", other + " 2", ADDRESS + " 0"), heard);
        assertEquals(List.of(other), service.connectedAddresses);
        assertTrue(shadowOf(first).isClosed());
        assertFalse(shadowOf(second).isClosed());
        assertEquals(Set.of(other), service.gatts.keySet());
    }

    @Test
    public void unbindingClosesAConnectionStillBeingMade() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        SmartBleMultiService service = Robolectric.buildService(SmartBleMultiService.class).create().get();
        // Only connect is called, with no notifyConnection, so this gatt is still being made when
        // the service is unbound.
        assertTrue(service.connect(ADDRESS));
        BluetoothGatt gatt = service.gatts.get(ADDRESS);

        service.onUnbind(new Intent());

        assertTrue(shadowOf(gatt).isClosed());
        assertTrue(service.gatts.isEmpty());
    }
}
