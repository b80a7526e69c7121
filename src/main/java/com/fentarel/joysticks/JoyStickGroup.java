/*
 * Splits one touch area into two halves and drives one joystick view per half from a single
 * multi-touch stream. The group intercepts every touch and picks a half for each pointer by its x
 * position. It copies the event, rewrites the action to a plain down, move or up, and shifts the
 * copy into the chosen stick's own coordinates before calling that stick's onTouchEvent directly.
 * Presses and releases are also reported to an optional callback as left or right.
 */
package com.fentarel.joysticks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fentarel.smartflying.R;

public class JoyStickGroup extends LinearLayout {

	private JoyStickView mJ1;
	private JoyStickView mJ2;

	/**
	 * Only its width is read, as the gap between the left stick's right edge and the right stick's
	 * left edge.
	 */
	private View mDivider;
	private JoyStickCallback mJoyStickCallback;


	public JoyStickGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JoyStickGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JoyStickGroup(Context context) {
		super(context);

	}

	/**
	 * Returning true takes every touch away from the children, so the sticks only see the copies
	 * built here. The framework then hands the same down to onTouchEvent, which processes it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		processTouchEvent(event);
		return true;
	}

	/**
	 * Down and pointer-down become a DOWN on one stick, pointer-up and up become an UP, and each
	 * pointer in a move goes to its own half; the stick that gets the UP and the release callback
	 * follow the half where the finger lifts, not where it went down.
	 */
	private void processTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();

		if (action == MotionEvent.ACTION_DOWN) {
			int which = whichRegion(ev.getX(), ev.getY());
			MotionEvent t = MotionEvent.obtain(ev);
			t.setAction(MotionEvent.ACTION_DOWN);
			dispatchEventToJoyStick(ev, t, which);
			t.recycle();
			joyStickPressedCallback(which);
		} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
			int pointIndex = ev.getActionIndex();
			int which = whichRegion(ev.getX(pointIndex), ev.getY(pointIndex));
			MotionEvent t = MotionEvent.obtain(ev);
			// The stick compares getAction() with plain DOWN, so the copy's action is rewritten
			// and the pointer index bits of POINTER_DOWN are dropped.
			t.setAction(MotionEvent.ACTION_DOWN);
			dispatchEventToJoyStick(ev, t, which, pointIndex);
			t.recycle();
			joyStickPressedCallback(which);
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Each pointer is routed to the stick of the region it is in
			for (int idx = 0; idx < ev.getPointerCount(); idx++) {
				int which = whichRegion(ev.getX(idx), ev.getY(idx));
				MotionEvent t = MotionEvent.obtain(ev);
				t.setAction(MotionEvent.ACTION_MOVE);
				dispatchEventToJoyStick(ev, t, which, idx);
			}
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			int pointIndex = ev.getActionIndex();
			int which = whichRegion(ev.getX(pointIndex), ev.getY(pointIndex));
			MotionEvent t = MotionEvent.obtain(ev);
			t.setAction(MotionEvent.ACTION_UP);
			dispatchEventToJoyStick(ev, t, which, pointIndex);
			t.recycle();
			joyStickReleaseCallback(which);
		} else if (action == MotionEvent.ACTION_UP) {
			int which = whichRegion(ev.getX(), ev.getY());
			MotionEvent t = MotionEvent.obtain(ev);
			t.setAction(MotionEvent.ACTION_UP);
			dispatchEventToJoyStick(ev, t, which);
			t.recycle();
			joyStickReleaseCallback(which);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mJ1 = findViewById(R.id.joyStickView1);
		mJ2 = findViewById(R.id.joyStickView2);
		mDivider = findViewById(R.id.joyStickDivider);
	}

	/**
	 * Used for the first pointer; the left stick is taken to start at the group's x 0 and the
	 * right one at the left stick's width plus the divider's width. With a 500 px stick and a 20
	 * px divider, x 700 becomes 180 on the right stick, and on the left side any x past 500 is
	 * pinned at 500.
	 */
	private void dispatchEventToJoyStick(MotionEvent ev, MotionEvent t, int which) {
		int spacing = mDivider.getWidth();
		int stickWidth = mJ1.getWidth();
		float evX = ev.getX();
		if (which == 0) {
			if (ev.getX() > stickWidth) {
				evX = stickWidth;
			}
			t.setLocation(evX, ev.getY());
			mJ1.onTouchEvent(t);
		} else {
			evX = ev.getX() - stickWidth - spacing;
			if (evX < 0) {
				evX = 0;
			}
			t.setLocation(evX, ev.getY());
			mJ2.onTouchEvent(t);
		}
	}
	private void dispatchEventToJoyStick(MotionEvent ev, MotionEvent t, int which, int pointIndex) {
		int spacing = mDivider.getWidth();
		int stickWidth = mJ1.getWidth();
		float evX = ev.getX(pointIndex);
		if (which == 0) {
			if (ev.getX(pointIndex) > stickWidth) {
				evX = stickWidth;
			}
			// setLocation moves the copy so that its first pointer, which the stick reads through
			// getX(), sits at this pointer's shifted position.
			t.setLocation(evX, ev.getY(pointIndex));
			mJ1.onTouchEvent(t);
		} else {
			evX = ev.getX(pointIndex) - stickWidth - spacing;
			if (evX < 0) {
				evX = 0;
			}
			t.setLocation(evX, ev.getY(pointIndex));
			mJ2.onTouchEvent(t);
		}
	}

	private int whichRegion(float x, float y) {
		// Only x matters and the right half is strictly past the midpoint, so on a 1040 px wide
		// group x 520 still counts as left (0).
		return x > getWidth() / 2 ? 1 : 0;
	}

	public void setJoyStickCallback(JoyStickCallback callback) {
		mJoyStickCallback = callback;
	}

	public void joyStickReleaseCallback(int which) {
		if (which == 0) {
			if (mJoyStickCallback != null) {
				mJoyStickCallback.onLeftStickReleased();
			}
		} else {
			if (mJoyStickCallback != null) {
				mJoyStickCallback.onRightStickReleased();
			}
		}
	}

	public void joyStickPressedCallback(int which) {
		if (which == 0) {
			if (mJoyStickCallback != null) {
				mJoyStickCallback.onLeftStickPressed();
			}
		} else {
			if (mJoyStickCallback != null) {
				mJoyStickCallback.onRightStickPressed();
			}
		}
	}

	/**
	 * Implemented by the host to hear when a finger lands on or lifts from either half.
	 */
	public interface JoyStickCallback {
		void onLeftStickPressed();
		void onRightStickPressed();
		void onLeftStickReleased();
		void onRightStickReleased();
	}
}
