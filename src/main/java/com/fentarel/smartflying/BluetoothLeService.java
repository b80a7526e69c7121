/*
 * Keeps one GATT connection to a remote Bluetooth LE device for clients bound in the same process,
 * and turns connection events into broadcasts. A client gets the service through LocalBinder,
 * calls initialize to fetch the adapter, and then calls connect with an address. The callback
 * broadcasts the connection, asks for service discovery and broadcasts its success, or broadcasts
 * the disconnection. getSupportedGattServices and writeCharacteristic use the current
 * BluetoothGatt, so they need a connect first; onUnbind closes that connection and drops it.
 */
package com.fentarel.smartflying;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

/**
 * Holds the GATT connection to the drone for PlayActivity, and broadcasts the connection and
 * discovery events that PlayActivity's receiver listens for.
 */
public class BluetoothLeService extends Service {

	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;

	/**
	 * Service discovery is requested only from the connected branch, so a services broadcast can
	 * follow only a connect.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_GATT_CONNECTED"));
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends no broadcast, so listeners are never told about services
			// that could not be read.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"));
			}
		}
	};

	public class LocalBinder extends Binder {
		BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Nulling the field makes the next connect open a fresh BluetoothGatt rather than reuse
		// the closed one.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		// A missing manager or adapter makes this return false, and connect then returns false for
		// any address.
		mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/**
	 * PlayActivity calls this on every resume: the device already connected reconnects its own
	 * BluetoothGatt instead of opening another.
	 */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// For the same address with a live BluetoothGatt, the result is whether reconnection could
		// be started; no second connection is opened.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		// autoConnect is false. True here means only that the attempt began; the outcome arrives
		// later through mGattCallback.
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return true;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// mBluetoothGatt is null until the first connect and again after onUnbind.
		return mBluetoothGatt.getServices();
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		mBluetoothGatt.writeCharacteristic(characteristic);
	}
}
