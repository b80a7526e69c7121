/*
 * Checks under Robolectric that SettingActivity saves each choice to the "setting" preferences and
 * shows it again when reopened. It also checks that the arrow buttons step the trim of whichever
 * channel the current mode puts under them.
 */
package com.fentarel.smartflying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("setting", Context.MODE_PRIVATE);

	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	@Test
	public void choicesAreSavedAndShownAgain() {
		Activity setting = Robolectric.setupActivity(SettingActivity.class);
		// One click each turns on the accelerometer, medium sticks, mode 12 and expert level.
		for (int id : new int[] {R.id.use_accel_switch, R.id.radio_medium, R.id.mode_switch, R.id.radio_exp}) {
			setting.findViewById(id).performClick();
		}
		assertTrue(prefs.getBoolean("use_accel", false));
		assertEquals(1, prefs.getInt("stick_size", -1));
		// The mode switch stores 12 and the expert radio stores level 2.
		assertEquals(12, prefs.getInt("mode", -1));
		assertEquals(2, prefs.getInt("level", -1));

		Activity reopened = Robolectric.setupActivity(SettingActivity.class);
		for (int id : new int[] {R.id.use_accel_switch, R.id.radio_medium, R.id.mode_switch, R.id.radio_exp}) {
			assertTrue(checked(reopened, id));
		}
	}

	@Test
	public void arrowsStepTheirTrimByFiveDownToZero() {
		Activity setting = Robolectric.setupActivity(SettingActivity.class);
		// Mode 11: the left stick's up and down arrows trim the rudder.
		setting.findViewById(R.id.arrow_left_up).performClick();
		setting.findViewById(R.id.arrow_left_up).performClick();
		// Two up clicks from 0 give 5 and then 10.
		assertEquals(10, prefs.getInt("trim_rud", -1));
		for (int i = 0; i < 3; i++) {
			setting.findViewById(R.id.arrow_left_down).performClick();
		}
		// Three down clicks go 10, 5, 0 and then stay at 0 instead of going below zero.
		assertEquals(0, prefs.getInt("trim_rud", -1));
		// Mode 12 puts the aileron there instead.
		setting.findViewById(R.id.mode_switch).performClick();
		setting.findViewById(R.id.arrow_left_up).performClick();
		// After the mode switch, the same arrow changes trim_ail, and trim_rud stays at 0.
		assertEquals(5, prefs.getInt("trim_ail", -1));
		assertEquals(0, prefs.getInt("trim_rud", -1));
	}
}
