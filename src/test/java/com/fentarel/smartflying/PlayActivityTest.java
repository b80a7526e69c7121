/*
 * Runs PlayActivity end to end under Robolectric. BluetoothLeService is bound through the shadow
 * application, a shadow BluetoothGatt plays the drone, and the tests read the packets written to
 * the TX characteristic. fly opens the screen, sees the connecting dialog, gives the drone a
 * service holding TX, reports the connection, checks that the dialog is gone and then sizes the
 * sticks. awaitPacket polls the last written bytes until the four channels match. The tests cover
 * stick flight with a saved throttle trim, tilt flight from the accelerometer, and reconnection
 * after a lost link.
 */
package com.fentarel.smartflying;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fentarel.joysticks.JoyStickGroup;
import com.fentarel.joysticks.JoyStickView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.UUID;

// Two 400 px sticks beside a 20 px divider.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h400dp-land-mdpi")
public class PlayActivityTest {
	private static final String ADDRESS = "00:11:22:33:44:55";
	private static final UUID TX = UUID.fromString("594E0002-4C69-4265-6E77-65696D616B65");

	private ActivityController<PlayActivity> controller;
	private PlayActivity activity;
	private ShadowBluetoothGatt gatt;

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/** Opens the flight screen for ADDRESS and lets the drone connect and show its TX characteristic. */
	private void fly() {
		Application app = RuntimeEnvironment.getApplication();
		// bindService for BluetoothLeService returns this real service's binder, so PlayActivity
		// drives a live service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				Robolectric.setupService(BluetoothLeService.class).onBind(null));
		controller = Robolectric.buildActivity(PlayActivity.class,
				new Intent(app, PlayActivity.class).putExtra(PlayActivity.EXTRAS_DEVICE_ADDRESS, ADDRESS)).setup();
		activity = controller.get();
		// The queued main-looper work runs here, so the binding and connect happen before the
		// dialog check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		BluetoothGatt bluetoothGatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS))
				.getBluetoothGatts().get(0);
		gatt = shadowOf(bluetoothGatt);
		// The service UUID is random, so the activity has to find TX by the characteristic's own
		// UUID.
		BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		gatt.addDiscoverableService(service);
		// Reporting the connection runs the service callback, which broadcasts and starts
		// discovery of the service added above.
		gatt.notifyConnection(ADDRESS);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		for (int id : new int[] {R.id.joyStickView1, R.id.joyStickView2}) {
			JoyStickView stick = activity.findViewById(id);
			// Each stick gets its laid-out size, which the touch coordinates in the tests depend
			// on.
			stick.surfaceChanged(stick.getHolder(), 0, stick.getWidth(), stick.getHeight());
		}
	}

	/** Waits for ControlThread to write a packet newer than the last one that passes the check. */
	private byte[] awaitPacket(int gaz, int yaw, int theta, int phi) throws InterruptedException {
		byte[] last = null;
		// 100 tries 30 ms apart give the sending thread about three seconds. After that, the
		// assertion reports the expected channels against the last packet written.
		for (int i = 0; i < 100; i++) {
			last = gatt.getLatestWrittenBytes();
			if (last != null && value(last, 5) == gaz && value(last, 7) == yaw && value(last, 9) == theta
					&& value(last, 11) == phi) {
				return last;
			}
			Thread.sleep(30);
		}
		assertArrayEquals(new int[] {gaz, yaw, theta, phi},
				new int[] {value(last, 5), value(last, 7), value(last, 9), value(last, 11)});
		return last;
	}

	private static int value(byte[] p, int i) {
		// The value is a big-endian unsigned 16-bit number; bytes 0x02 and 0x0A give 2 * 256 + 10
		// = 522.
		return (p[i] & 0xff) << 8 | (p[i + 1] & 0xff);
	}

	private void touch(int action, float x, float y) {
		JoyStickGroup group = activity.findViewById(R.id.joyStickGroup);
		long now = SystemClock.uptimeMillis();
		group.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void flightSendsTheSticksToTheDrone() throws Exception {
		// stick_size 1 is medium. trim_thr 10 is added to the throttle channel, so throttle at the
		// bottom reads 0 + 10 = 10 while the other channels sit at the centre, 512.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putInt("stick_size", 1).putInt("trim_thr", 10).commit();
		fly();
		// Mode 11: throttle starts at the bottom of the left stick.
		awaitPacket(10, 512, 512, 512);
		// Medium sticks are 0.7 of the 400 px view, a 140 px radius: 70 px right of the centre is half yaw.
		JoyStickView left = activity.findViewById(R.id.joyStickView1);
		// Touching at the vertical centre puts the throttle axis at its middle, 512, plus the trim
		// 10 gives 522, and leaves only x to move yaw.
		int cy = left.getHeight() >> 1;
		// 270 is 70 px right of the 200 px centre, half the 140 px radius, so yaw is 512 + 0.5 *
		// 512 = 768.
		touch(MotionEvent.ACTION_DOWN, 270, cy);
		byte[] p = awaitPacket(522, 768, 512, 512);
		assertEquals(18, p.length);
		assertArrayEquals(new byte[] {-69, -69, 15}, new byte[] {p[0], p[1], p[2]});
		byte sum = 0;
		// Byte 17 holds the XOR of bytes 3 to 16.
		for (int i = 3; i <= 16; i++) {
			sum ^= p[i];
		}
		assertEquals(sum, p[17]);
		// The top three bits of byte 16 are clear while the stick is held.
		assertEquals(0, p[16] & 0xe0);
		// Bytes 3 and 4 hold a counter that must grow between packets.
		int seq = value(p, 3);
		// Released, the throttle stays and yaw springs back; the left stick is free.
		touch(MotionEvent.ACTION_UP, 270, cy);
		p = awaitPacket(522, 512, 512, 512);
		// After release, bit 64 of byte 16 is set.
		assertEquals(64, p[16] & 0xe0);
		assertTrue(value(p, 3) > seq);
	}

	@Test
	public void tiltFlightTakesElevatorAndAileronFromTheAccelerometer() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putBoolean("use_accel", true).commit();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// The accelerometer is added before fly, so the activity finds it when it starts.
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		fly();
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {4.8f, -2.4f, 9.8f}).build());
		// Pitch is inverted: 4.8 gives -0.5, 256; roll -2.4 gives -0.25, 384.
		byte[] p = awaitPacket(0, 512, 256, 384);
		// Bit 128 of byte 16 is set while tilt flight is on.
		assertEquals(128, p[16] & 0x80);
	}

	@Test
	public void aLostConnectionShowsTheDialogAndConnectsAgain() {
		fly();
		int shown = ShadowDialog.getShownDialogs().size();
		// The drone drops the link, which sends the disconnected broadcast.
		gatt.notifyDisconnection(ADDRESS);
		shadowOf(Looper.getMainLooper()).idle();
		// Shown again, then dismissed once the reconnected drone shows its services.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog.isShowing());
		// The same BluetoothGatt is connected again.
		assertTrue(gatt.isConnected());
		// There is still one BluetoothGatt, because connect reused the existing one for the same
		// address.
		assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts().size());
	}
}
