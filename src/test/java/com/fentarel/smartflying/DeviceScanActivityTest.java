/*
 * Drives DeviceScanActivity under Robolectric with a shadow Bluetooth adapter. The first test
 * feeds scan results straight into the registered LeScanCallback and checks that a repeated device
 * is listed once and that a nameless one shows the unknown-device label. It then stops and
 * restarts the scan through the menu and taps a row, checking the PlayActivity intent and that
 * scanning has stopped. The second test turns the BLE feature off and checks for the toast and
 * that the activity finishes.
 */
package com.fentarel.smartflying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsEachDeviceOnceAndATapOpensTheFlightScreen() {
		// The feature is set before the activity is created, because onCreate checks it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		DeviceScanActivity scan = Robolectric.setupActivity(DeviceScanActivity.class);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice drone = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(drone).setName("Drone");
		BluetoothDevice nameless = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		// The callback is captured while the first scan runs and reused after the restart, since
		// the activity passes the same callback object each time.
		BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getLeScanCallbacks().iterator().next();
		callback.onLeScan(drone, -40, new byte[0]);
		callback.onLeScan(nameless, -60, new byte[0]);
		callback.onLeScan(drone, -41, new byte[0]);

		ListView list = scan.getListView();
		// Three results with the drone twice give two rows.
		assertEquals(2, list.getAdapter().getCount());
		// Rows keep their order of arrival, so row 1 is the nameless device.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(scan.getString(R.string.unknown_device), text(row, R.id.device_name));
		assertEquals("66:77:88:99:AA:BB", text(row, R.id.device_address));

		// Stop, then a new scan that starts from an empty list and shows its progress.
		assertTrue(shadowOf(scan).clickMenuItem(R.id.menu_stop));
		// Stopping the scan unregisters the callback from the adapter.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		assertTrue(shadowOf(scan).clickMenuItem(R.id.menu_scan));
		assertEquals(0, list.getAdapter().getCount());
		Menu menu = new RoboMenu(scan);
		// The menu is built into a fresh RoboMenu to read which items are visible once the scan
		// has restarted.
		scan.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_stop).isVisible());
		assertNotNull(menu.findItem(R.id.menu_refresh).getActionView());
		// This is the only result after the restart, so row 0 is the drone.
		callback.onLeScan(drone, -40, new byte[0]);

		shadowOf(list).performItemClick(0);
		Intent play = shadowOf(scan).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("Drone", play.getStringExtra(PlayActivity.EXTRAS_DEVICE_NAME));
		assertEquals("00:11:22:33:44:55", play.getStringExtra(PlayActivity.EXTRAS_DEVICE_ADDRESS));
		// The tap stopped the scan before PlayActivity was started.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void aPhoneWithoutBluetoothLeIsToldSoAndLeft() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		// Only create is run, because onCreate already finishes the activity.
		DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class).create().get();
		assertEquals(scan.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
		assertTrue(scan.isFinishing());
	}
}
