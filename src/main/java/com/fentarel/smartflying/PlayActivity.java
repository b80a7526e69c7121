/*
 * Flight screen that turns two on-screen joysticks, and optionally the accelerometer, into control
 * packets sent over Bluetooth LE. onCreate reads stick mode, size, level and trims from the
 * "setting" preferences, configures the sticks, binds BluetoothLeService and shows a connecting
 * dialog. When the service broadcasts that GATT services were discovered, the receiver stores the
 * characteristic whose UUID equals sTxUUID and dismisses the dialog. From then on a ControlThread,
 * started in onResume and joined in onPause, samples both sticks every 100 ms, fills a
 * ControlData, encodes it with SendControlData and writes it to that characteristic. Stick press
 * and release callbacks and the sensor listener feed volatile fields that the thread reads.
 */
package com.fentarel.smartflying;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.fentarel.joysticks.JoyStickGroup;
import com.fentarel.joysticks.JoyStickView;

import java.util.List;
import java.util.UUID;

public class PlayActivity extends Activity {

	/**
	 * Characteristic searched for in every discovered service; finding it is what lets packets
	 * start flowing.
	 */
	private static final UUID sTxUUID = UUID.fromString("594E0002-4C69-4265-6E77-65696D616B65");
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	private static final String TAG = PlayActivity.class.getSimpleName();

	private String mDeviceAddress;
	private JoyStickGroup mJoyStickGroup;
	private JoyStickView mJoystick1;
	private JoyStickView mJoystick2;
	private BluetoothLeService mBluetoothLeService;
	/**
	 * volatile because the receiver sets it on the main thread while ControlThread reads it; while
	 * it is null no packet is built or sent.
	 */
	private volatile BluetoothGattCharacteristic mCharacteristic;
	private ProgressDialog mConnectingDialog;
	private Settings mSetting = new Settings();
	private ControlThread mControlThread;
	private SensorManager mSensorManager;
	private Sensor mAccelSensor;
	/**
	 * Tilt values in [-1, 1], written by mAccelListener on sensor events and read by
	 * ControlThread.
	 */
	private volatile float mAccelPitch;
	private volatile float mAccelRoll;
	/**
	 * Release flags from mJoyStickCallback; both start false, so both sticks count as held until a
	 * release event arrives.
	 */
	private volatile boolean mLeftFree, mRightFree;
	private int mMode;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_layout);
		Intent intent = getIntent();
		mDeviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS);

		mJoystick1 = findViewById(R.id.joyStickView1);
		mJoystick2 = findViewById(R.id.joyStickView2);

		// Every read goes to the same "setting" file that ModeSwitchView writes; trims default to
		// 0, level to LEVEL_BEGIN and stick size to SIZE_LARGE.
		boolean useAccel = getSharedPreferences("setting", MODE_PRIVATE)
				.getBoolean("use_accel", false);
		mMode = getSharedPreferences("setting", MODE_PRIVATE).getInt(
				"mode", Settings.MODE_1);
		int stick_size = getSharedPreferences("setting", MODE_PRIVATE)
				.getInt("stick_size", Settings.SIZE_LARGE);
		mSetting.levelMode = getSharedPreferences("setting", MODE_PRIVATE).getInt(
				"level", Settings.LEVEL_BEGIN);
		mSetting.trimThrottle = getSharedPreferences("setting", MODE_PRIVATE).getInt("trim_thr",0);
		mSetting.trimAileron = getSharedPreferences("setting", MODE_PRIVATE).getInt("trim_ail",0);
		mSetting.trimElevator = getSharedPreferences("setting", MODE_PRIVATE).getInt("trim_ele",0);
		mSetting.trimRuddler = getSharedPreferences("setting", MODE_PRIVATE).getInt("trim_rud",0);


		// With the accelerometer on, elevator and aileron come from tilt, so the throttle stick is
		// limited to Y, the other stick to X for yaw, and the throttle stick gets the bottom start
		// position and keepPosY.
		if (useAccel) {
			if (mMode == Settings.MODE_1) {
				mJoystick1
						.setResource(R.drawable.thr_bg, R.drawable.thr_handler);
				mJoystick2
						.setResource(R.drawable.yaw_bg, R.drawable.yaw_handler);
				mJoystick1.onlyActiveY(true);
				mJoystick2.onlyActiveX(true);
				mJoystick1.keepPosY(true);
				mJoystick1.setInitialPosition(JoyStickView.INIT_POS_BOTTOM);

			} else if (mMode == Settings.MODE_2) {
				mJoystick2
						.setResource(R.drawable.thr_bg, R.drawable.thr_handler);
				mJoystick1
						.setResource(R.drawable.yaw_bg, R.drawable.yaw_handler);
				mJoystick2.onlyActiveY(true);
				mJoystick1.onlyActiveX(true);
				mJoystick2.keepPosY(true);
				mJoystick2.setInitialPosition(JoyStickView.INIT_POS_BOTTOM);
			}
			mSetting.bUseAcceleromete = true;
		}else{
			if (mMode==Settings.MODE_1){
				mJoystick1.setInitialPosition(JoyStickView.INIT_POS_BOTTOM);
				mJoystick1.keepPosY(true);
	    	}else if (mMode==Settings.MODE_2){
	    		mJoystick2.setInitialPosition(JoyStickView.INIT_POS_BOTTOM);
	    		mJoystick2.keepPosY(true);
	    	}
			mSetting.bUseAcceleromete = false;
		}

		// SIZE_LARGE and any other value leave the stick's own size; small and medium scale both
		// sticks by 0.6 and 0.7.
		if ( stick_size==Settings.SIZE_SMALL ){
			mJoystick1.setSize(0.6f);
			mJoystick2.setSize(0.6f);
		}else if ( stick_size==Settings.SIZE_MEDIUM ){
			mJoystick1.setSize(0.7f);
			mJoystick2.setSize(0.7f);
		}

		mJoyStickGroup = findViewById(R.id.joyStickGroup);
		mJoyStickGroup.setJoyStickCallback(mJoyStickCallback);


		// bindService is asynchronous, so the first connect happens in onServiceConnected; the
		// dialog covers the screen until the characteristic is found.
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		showConnectingDialog();

		// Register accelerometer listener
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device without an accelerometer mAccelPitch and mAccelRoll stay 0, so tilt mode
		// then sends level pitch and roll.
		if (mAccelSensor != null) {
			mSensorManager.registerListener(mAccelListener, mAccelSensor,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		// Normally still null on the first resume, because the bind callback arrives later on the
		// main thread; on later resumes this reconnects through the bound service.
		if (mBluetoothLeService != null) {
			final boolean result = mBluetoothLeService.connect(mDeviceAddress);
			Log.d(TAG, "Connect request result=" + result);
		}
		// A fresh thread is created on each resume, because a Thread that onPause has joined
		// cannot be started again.
		mControlThread = new ControlThread();
		mControlThread.mRunning = true;
		mControlThread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mGattUpdateReceiver);
		// Clearing the flag and joining stops the send loop before the activity is paused; the
		// join returns once the loop finishes its current pass and its sleep.
		mControlThread.mRunning = false;
		try {
			mControlThread.join();
		} catch (InterruptedException ignored) {
		}
		mControlThread = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bind in onCreate; the sensor listener is also registered in onCreate, so
		// it keeps running while the activity is paused.
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		if (mAccelSensor!=null){
			mSensorManager.unregisterListener(mAccelListener, mAccelSensor);
		}
	}

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// If initialize fails, the activity is finished.
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// Connects to the device once the service is bound.
			mBluetoothLeService.connect(mDeviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				Log.i(TAG, "Connected");
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				onConnectionLost(intent);
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Walks every discovered service; if more than one holds the TX characteristic,
				// the last one found is kept. Dismissing the dialog here hands control to the
				// user.
				List<BluetoothGattService> gattServices = mBluetoothLeService
						.getSupportedGattServices();
				for (BluetoothGattService gattService : gattServices) {
					BluetoothGattCharacteristic c = gattService
							.getCharacteristic(sTxUUID);
					if (c != null) {
						mCharacteristic = c;
						if (mConnectingDialog != null) {
							mConnectingDialog.dismiss();
							mConnectingDialog = null;
						}
					}
				}
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
			}
		}
	};

	/**
	 * Must list the same action strings that onReceive compares against, or those events are never
	 * delivered to it.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	private class ControlThread extends Thread {
		private final static float DEADZONE = 0.1f;

		volatile boolean mRunning = true;

		private PointF mXY1 = new PointF();
		private PointF mXY2 = new PointF();
		private ControlData mCData = new ControlData();

		public ControlThread() {
			setName("Controll Thread");
		}

		@Override
		public void run() {
			float thr, yaw, ele, ali;
			// Captured once per thread, since mSetting.bUseAcceleromete is only set in onCreate.
			boolean bUseAccel = mSetting.bUseAcceleromete;
			while (mRunning) {
				if (mCharacteristic != null) {
					mJoystick1.getXY(mXY1);
					mJoystick2.getXY(mXY2);
					thr = 0;
					yaw = 0;
					ele = 0;
					ali = 0;
					// MODE_1 takes throttle and yaw from stick 1 and elevator and aileron from
					// stick 2; MODE_2 swaps the sticks; any other mode sends all zeros.
					if(mMode==Settings.MODE_1){
						thr = bound(mXY1.y);
						yaw = bound(mXY1.x);
						ele = bound(mXY2.y);
						ali = bound(mXY2.x);
					}else if(mMode==Settings.MODE_2){
						thr = bound(mXY2.y);
						yaw = bound(mXY2.x);
						ele = bound(mXY1.y);
						ali = bound(mXY1.x);
					}

					// In tilt mode elevator and aileron come from the accelerometer, and yaw is
					// read from the X axis of the yaw stick set up in onCreate (stick 2 in MODE_1,
					// stick 1 in MODE_2).
					if (bUseAccel){
						ele = bound(mAccelPitch);
						ali = bound(mAccelRoll);
						if(mMode==Settings.MODE_1){
							yaw = bound(mXY2.x);
						}else if(mMode==Settings.MODE_2){
							yaw = bound(mXY1.x);
						}
					}
	
					mCData.set(thr, yaw, ele, ali);
					Log.d(TAG, "CData:" + thr + ","+ yaw+ "," + ele + "," + ali);
					// gasFree is true only while the left stick is released, and handFree only
					// while both sticks are; both are passed with mSetting to the encoder.
					boolean gasFree = mLeftFree;
					boolean handFree = mLeftFree&&mRightFree;
					byte[] data = SendControlData.sendControlData(mCData, mSetting, gasFree, handFree);
					mCharacteristic.setValue(data);
					mBluetoothLeService.writeCharacteristic(mCharacteristic);
				}
				// The 100 ms sleep sets the send rate to about ten packets a second, and it also
				// paces polling while no characteristic is known.
				try {
					Thread.sleep(100);
				} catch (InterruptedException ignored) {
				}
			}
		}

		/**
		 * Only clamps the top end: 0.995 becomes 1 while 0.98 stays; negative values pass through
		 * unchanged.
		 */
		private float bound(float value) {
			return value > 0.99f ? 1f : value;
		}
	}

	/**
	 * Runs the stick callbacks that set the release flags ControlThread turns into gasFree and
	 * handFree.
	 */
	private JoyStickGroup.JoyStickCallback mJoyStickCallback = new JoyStickGroup.JoyStickCallback() {
		@Override
		public void onRightStickReleased() {
			mRightFree = true;
		}

		@Override
		public void onRightStickPressed() {
			mRightFree = false;
		}

		@Override
		public void onLeftStickReleased() {
			mLeftFree = true;
		}

		@Override
		public void onLeftStickPressed() {
			mLeftFree = false;
		}
	};

	/**
	 * Reuses a dialog that is already open rather than stacking a second one, then asks the
	 * service to reconnect to the same address.
	 */
	private void onConnectionLost(Intent intent) {
		if (mConnectingDialog == null) {
			showConnectingDialog();
		}
		mBluetoothLeService.connect(mDeviceAddress);
	}

	/**
	 * Shown until the TX characteristic is found. Back cancels it and leaves the screen.
	 */
	private void showConnectingDialog() {
		// The reference is kept so the receiver can dismiss the dialog and onConnectionLost can
		// tell whether one is already showing.
		mConnectingDialog = ProgressDialog.show(this, null, getString(R.string.connecting), true, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
	}

	private SensorEventListener mAccelListener = new SensorEventListener() {
		// Clamp limit for readings scaled by 100, i.e. 9.6 m/s² on each axis, which normalize maps
		// to 1.
		private int MAX_VALUE = 960;

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Both branches negate x, so pitch has the opposite sign to the raw X axis. For
			// example, values[0] = 4.8 gives 480, then -480 and pitch -0.5, while values[0] = -12
			// clamps to -960, flips to 960 and gives pitch 1.0.
			int x = (int) (event.values[0] * 100);
			x = bound(x);
			if(x>=0){
				x = -1*x;
			}else{
				x = Math.abs(x);
			}
			mAccelPitch = normalize(x);
			// Roll uses the Y axis with no sign change, e.g. values[1] = 2.4 gives 240 and a roll
			// of 0.25.
			x = (int) (event.values[1] * 100);
			x = bound(x);
			mAccelRoll = normalize(x);
		}

		@Override
		public void onAccuracyChanged(Sensor s, int accuracy) {
		}

		private int bound(int value) {
			if (value < -MAX_VALUE)
				value = -MAX_VALUE;
			else if (value > MAX_VALUE)
				value = MAX_VALUE;
			return value;
		}

		private float normalize(int value) {
			return value * 1f / (MAX_VALUE * 1f);
		}
	};
}
