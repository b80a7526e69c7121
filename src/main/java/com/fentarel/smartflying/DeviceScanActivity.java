/*
 * Scans for Bluetooth LE devices while the screen is resumed and lists each device it finds once.
 * Tapping a row stops the scan and starts PlayActivity with the device's name and address as
 * extras. onCreate leaves the screen when the phone lacks BLE support or an adapter. scanLeDevice
 * is the single switch: it records mScanning, starts or stops the adapter scan with the one shared
 * callback, and rebuilds the menu so that the Scan or Stop item and the progress spinner match the
 * state. The list adapter is rebuilt on every resume and emptied on pause.
 */
package com.fentarel.smartflying;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Lists the Bluetooth LE devices found while the screen is resumed. A tapped row opens
 * PlayActivity for that device.
 */
public class DeviceScanActivity extends ListActivity {

	private BluetoothAdapter mBluetoothAdapter;
	private LeDeviceListAdapter mLeDeviceListAdapter;
	private boolean mScanning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_devices);
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			// The return skips the adapter lookup once the screen is finishing.
			finish();
			return;
		}
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Only one of Stop and Scan is visible at a time. invalidateOptionsMenu in scanLeDevice
		// reruns this method after each change.
		menu.findItem(R.id.menu_stop).setVisible(mScanning);
		menu.findItem(R.id.menu_scan).setVisible(!mScanning);
		if (mScanning) {
			// While scanning, the refresh item shows an indeterminate progress view.
			menu.findItem(R.id.menu_refresh).setActionView(R.layout.actionbar_indeterminate_progress);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_scan) {
			// The list is cleared first, so after a rescan it holds only devices seen again.
			mLeDeviceListAdapter.clear();
			scanLeDevice(true);
		} else if (item.getItemId() == R.id.menu_stop) {
			scanLeDevice(false);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter on each resume means the list starts empty every time the screen returns.
		mLeDeviceListAdapter = new LeDeviceListAdapter();
		setListAdapter(mLeDeviceListAdapter);
		scanLeDevice(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		scanLeDevice(false);
		mLeDeviceListAdapter.clear();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		BluetoothDevice device = mLeDeviceListAdapter.getItem(position);
		// The scan is stopped before PlayActivity is started for the chosen device.
		scanLeDevice(false);
		Intent intent = new Intent(this, PlayActivity.class);
		intent.putExtra(PlayActivity.EXTRAS_DEVICE_NAME, device.getName());
		intent.putExtra(PlayActivity.EXTRAS_DEVICE_ADDRESS, device.getAddress());
		startActivity(intent);
	}

	private void scanLeDevice(boolean enable) {
		// The flag is set before invalidateOptionsMenu, so onCreateOptionsMenu reads the new
		// state.
		mScanning = enable;
		if (enable) {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			// The same callback object passed to startLeScan must be passed here to stop that
			// scan.
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		invalidateOptionsMenu();
	}

	// Results may arrive on a binder thread; the list is changed on the UI thread.
	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Scans report the same device repeatedly. getPosition returns -1 only for a
					// device not yet listed, so each device is added once.
					if (mLeDeviceListAdapter.getPosition(device) < 0) {
						mLeDeviceListAdapter.add(device);
					}
				}
			});
		}
	};

	private class LeDeviceListAdapter extends ArrayAdapter<BluetoothDevice> {
		LeDeviceListAdapter() {
			super(DeviceScanActivity.this, R.layout.listitem_device);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused, and only its two texts are rewritten.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.listitem_device, parent, false);
			}
			BluetoothDevice device = getItem(position);
			// A null or empty name shows the unknown_device string in place of a blank.
			String name = device.getName();
			((TextView) view.findViewById(R.id.device_name)).setText(
					name != null && name.length() > 0 ? name : getString(R.string.unknown_device));
			((TextView) view.findViewById(R.id.device_address)).setText(device.getAddress());
			return view;
		}
	}
}
