/*
 * Tests SendControlData.sendControlData as plain Java. channels reads the four big-endian 16-bit
 * channel values from bytes 5 to 12. The tests check where each trim lands, the clamp to 0..1024,
 * and how the flags, level and checksum fill the last bytes.
 */
package com.fentarel.smartflying;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SendControlDataTest {

	private static int[] channels(byte[] p) {
		int[] c = new int[4];
		for (int i = 0; i < 4; i++) {
			c[i] = (p[5 + 2 * i] & 0xff) << 8 | (p[6 + 2 * i] & 0xff);
		}
		return c;
	}

	@Test
	public void trimsGoToTheirOwnChannelAndValuesClampTo0To1024() {
		Settings s = new Settings();
		s.trimRuddler = 10;
		s.trimThrottle = 20;
		s.trimAileron = 30;
		s.trimElevator = 40;
		ControlData d = new ControlData();
		// Order: gas, yaw, elevator, aileron; the packet holds gas, yaw, elevator (theta), aileron (phi).
		d.set(0, 0, 0, 0);
		// Centred sticks sit at 512, plus each trim: gas 512 + 20, yaw 512 + 10, elevator 512 +
		// 40, aileron 512 + 30.
		assertArrayEquals(new int[] {532, 522, 552, 542}, channels(SendControlData.sendControlData(d, s, false, false)));
		d.set(1, -1, -1.5f, 0.99f);
		// Gas 1 gives 1024 + 20, clamped to 1024. Yaw -1 gives 0 + 10. Elevator -1.5 gives -256 +
		// 40, clamped to 0. Aileron 0.99 gives about 1019 + 30, clamped to 1024.
		assertArrayEquals(new int[] {1024, 10, 0, 1024}, channels(SendControlData.sendControlData(d, s, false, false)));
	}

	@Test
	public void flagsAndLevelShareTheLowByteAndTheChecksumCoversBytes3To16() {
		Settings s = new Settings();
		s.levelMode = Settings.LEVEL_EXPER;
		s.arcMode = 1;
		s.bUseAcceleromete = true;
		ControlData d = new ControlData();
		byte[] p = SendControlData.sendControlData(d, s, true, false);
		// arcMode is placed in byte 15.
		assertEquals(1, p[15]);
		assertEquals(128 | 64 | 2, p[16] & 0xff);
		s.bUseAcceleromete = false;
		p = SendControlData.sendControlData(d, s, false, true);
		// With the accelerometer off and only the second flag set, byte 16 holds 32 plus the
		// expert level value 2.
		assertEquals(32 | 2, p[16] & 0xff);
		byte sum = 0;
		for (int i = 3; i <= 16; i++) {
			sum ^= p[i];
		}
		assertEquals(sum, p[17]);
	}
}
