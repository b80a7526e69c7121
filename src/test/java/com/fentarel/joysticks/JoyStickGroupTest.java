/*
 * Checks under Robolectric how JoyStickGroup in play_layout routes touches. Each pointer drives
 * the stick on its own side, the press and release callbacks follow each finger, and a touch that
 * lands between a stick and the divider is held at that stick's near edge. setUp lays the group
 * out at 820 by 400 px in mdpi and gives each stick a 400 px surface. touch builds events with
 * several pointers, all at y 200.
 */
package com.fentarel.joysticks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.fentarel.smartflying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// Two 400 px sticks (ring radius 160) beside a 20 px divider: the right stick starts at x 420.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class JoyStickGroupTest {
	private JoyStickGroup group;
	private JoyStickView left;
	private JoyStickView right;
	/** Left and right pressed, as the callback last told. */
	private final boolean[] pressed = new boolean[2];

	@Before
	public void setUp() {
		group = (JoyStickGroup) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.play_layout, null);
		group.measure(View.MeasureSpec.makeMeasureSpec(820, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		group.layout(0, 0, 820, 400);
		left = group.findViewById(R.id.joyStickView1);
		right = group.findViewById(R.id.joyStickView2);
		// Each stick is given its 400 px surface size here, and the expected x values below depend
		// on it.
		left.surfaceChanged(left.getHolder(), 0, 400, 400);
		right.surfaceChanged(right.getHolder(), 0, 400, 400);
		group.setJoyStickCallback(new JoyStickGroup.JoyStickCallback() {
			public void onLeftStickPressed() { pressed[0] = true; }
			public void onRightStickPressed() { pressed[1] = true; }
			public void onLeftStickReleased() { pressed[0] = false; }
			public void onRightStickReleased() { pressed[1] = false; }
		});
	}

	/** action for the pointer at index, with the pointers at these x (all at y 200). */
	private void touch(int action, int index, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 200;
		}
		// The pointer index is shifted into the action bits for POINTER_DOWN and POINTER_UP; with
		// index 0, DOWN, MOVE and UP keep their plain action value.
		group.dispatchTouchEvent(MotionEvent.obtain(0, 0, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static float x(JoyStickView stick) {
		PointF p = new PointF();
		stick.getXY(p);
		// The x value is the stick offset as a fraction of the 160 px ring radius, from -1 to 1.
		return p.x;
	}

	@Test
	public void eachFingerDrivesTheStickOfItsHalf() {
		touch(MotionEvent.ACTION_DOWN, 0, 120);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, 120, 700);
		// The left centre is at 200, so 120 is 80 px left, -80/160 = -0.5. The right stick starts
		// at 420, so 700 lands at 280, 80 px right of its centre, giving 0.5.
		assertEquals(-0.5f, x(left), 1e-6);
		assertEquals(0.5f, x(right), 1e-6);
		assertArrayEquals(new boolean[] {true, true}, pressed);
		touch(MotionEvent.ACTION_MOVE, 0, 360, 540);
		// 360 is 160 px right of the left centre, the full radius, giving 1. 540 is at 120 inside
		// the right stick, 80 px left of centre, giving -0.5.
		assertEquals(1f, x(left), 1e-6);
		assertEquals(-0.5f, x(right), 1e-6);
		touch(MotionEvent.ACTION_POINTER_UP, 1, 360, 540);
		// Lifting pointer 1 releases only the right stick; the left finger is still down.
		assertArrayEquals(new boolean[] {true, false}, pressed);
		touch(MotionEvent.ACTION_UP, 0, 360);
		assertArrayEquals(new boolean[] {false, false}, pressed);
		// Once released, both sticks return to their centre.
		assertEquals(0f, x(left), 1e-6);
		assertEquals(0f, x(right), 1e-6);
	}

	@Test
	public void touchesBesideTheDividerStopAtTheNearStickEdge() {
		// 405 is in the left half, past the left stick: it is held at 400, the ring's right edge.
		touch(MotionEvent.ACTION_DOWN, 0, 405);
		assertEquals(1f, x(left), 1e-6);
		// 412 is in the right half, before the right stick: it is held at 0, the ring's left edge.
		touch(MotionEvent.ACTION_UP, 0, 405);
		// The first touch is lifted so that this DOWN starts a new gesture.
		touch(MotionEvent.ACTION_DOWN, 0, 412);
		assertEquals(-1f, x(right), 1e-6);
	}
}
