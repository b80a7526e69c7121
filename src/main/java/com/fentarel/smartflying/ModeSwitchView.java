/*
 * Compound view that shows which stick direction drives which channel and lets the user nudge four
 * trim values by tapping arrows. The constructor inflates mode_select_layout into this view,
 * onFinishInflate binds the child views, setMode relabels them for the chosen stick mode, and
 * initTrim seeds the trim values. Each arrow tap goes through onClick to one of the setTrim
 * methods. That method moves the value by 5, saves it to the "setting" preferences and refreshes
 * the trim widget that shows that channel in the current mode. setMode should run before initTrim,
 * because initTrim picks its widgets by the stored mode.
 */
package com.fentarel.smartflying;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ModeSwitchView extends RelativeLayout implements View.OnClickListener {

	private TextView mTextLU;
	private TextView mTextLL;
	private TextView mTextLD;
	private TextView mTextLR;
	private TextView mTextRU;
	private TextView mTextRL;
	private TextView mTextRD;
	private TextView mTextRR;

	private ImageView mStickL;
	private ImageView mStickR;

	private ImageView mArrLU;
	private ImageView mArrLD;
	private ImageView mArrLL;
	private ImageView mArrLR;
	private ImageView mArrRU;
	private ImageView mArrRD;
	private ImageView mArrRL;
	private ImageView mArrRR;

	private TrimTuningView mTrimL;
	private TrimTuningView mTrimR;
	private TrimTuningView mTrimLB;
	private TrimTuningView mTrimRB;

	/**
	 * Current stick layout, MODE_1 by default; it decides which label, arrow and widget each
	 * channel uses. Any value other than MODE_1 or MODE_2 makes setMode, onClick, initTrim and the
	 * trim setters change nothing on screen.
	 */
	private int mMode = Settings.MODE_1;

	/**
	 * Per-channel trim values in the units stored in preferences; they start at 0 until initTrim
	 * runs, and decrements never take them below 0.
	 */
	private int mTrimThr;
	private int mTrimAil;
	private int mTrimEle;
	private int mTrimRud;

	/**
	 * Same "setting" file that PlayActivity reads the trim_thr, trim_ail, trim_ele and trim_rud
	 * keys from.
	 */
	private SharedPreferences mSharedPreferences;

	public ModeSwitchView(Context context) {
		this(context, null);
	}

	public ModeSwitchView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	/**
	 * Inflating with attachToRoot true adds the layout's children under this RelativeLayout, so
	 * later findViewById calls on this view can find them.
	 */
	public ModeSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.mode_select_layout, this, true);
		mSharedPreferences = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
	}

	/**
	 * Binds the children added by the constructor's inflate and routes all eight arrows to
	 * onClick; the fields stay null until this runs, so setMode and initTrim must be called after
	 * it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTextLU = findViewById(R.id.txt_left_up);
		mTextLL = findViewById(R.id.txt_left_left);
		mTextLD = findViewById(R.id.txt_left_bottom);
		mTextLR = findViewById(R.id.txt_left_right);
		mTextRU = findViewById(R.id.txt_right_up);
		mTextRL = findViewById(R.id.txt_right_left);
		mTextRD = findViewById(R.id.txt_right_bottom);
		mTextRR = findViewById(R.id.txt_right_right);

		mStickL = findViewById(R.id.mode_stick_left);
		mStickR = findViewById(R.id.mode_stick_right);

		mArrLU = findViewById(R.id.arrow_left_up);
		mArrLD = findViewById(R.id.arrow_left_down);
		mArrLL = findViewById(R.id.arrow_left_left);
		mArrLR = findViewById(R.id.arrow_left_right);
		mArrRU = findViewById(R.id.arrow_right_up);
		mArrRD = findViewById(R.id.arrow_right_down);
		mArrRL = findViewById(R.id.arrow_right_left);
		mArrRR = findViewById(R.id.arrow_right_right);

		mTrimL = findViewById(R.id.trimTuningView_left);
		mTrimR = findViewById(R.id.trimTuningView_right);
		mTrimLB = findViewById(R.id.trimTuningView_left_down);
		mTrimRB = findViewById(R.id.trimTuningView_right_down);

		mArrLU.setOnClickListener(this);
		mArrLD.setOnClickListener(this);
		mArrLL.setOnClickListener(this);
		mArrLR.setOnClickListener(this);
		mArrRU.setOnClickListener(this);
		mArrRD.setOnClickListener(this);
		mArrRL.setOnClickListener(this);
		mArrRR.setOnClickListener(this);

	}

	/**
	 * Only changes label texts and stick images; it does not move current trim values between
	 * widgets, so call initTrim afterwards to show them in the new layout.
	 */
	public void setMode(int mode) {
		this.mMode = mode;
		// MODE_1 puts throttle and rudder labels on the left and elevator and aileron on the
		// right; MODE_2 swaps the two sides.
		if (mMode == Settings.MODE_1) {
			mTextLU.setText(R.string.setting_thr_up);
			mTextLL.setText(R.string.setting_rud_up);
			mTextLD.setText(R.string.setting_thr_down);
			mTextLR.setText(R.string.setting_rud_down);
			mTextRU.setText(R.string.setting_ele_up);
			mTextRD.setText(R.string.setting_ele_down);
			mTextRL.setText(R.string.setting_ail_left);
			mTextRR.setText(R.string.setting_ail_right);

			mStickL.setImageResource(R.drawable.mode_stick_down);
			mStickR.setImageResource(R.drawable.mode_stick_up);
		} else if (mode == Settings.MODE_2) {
			mTextLU.setText(R.string.setting_ele_up);
			mTextLL.setText(R.string.setting_ail_left);
			mTextLD.setText(R.string.setting_ele_down);
			mTextLR.setText(R.string.setting_ail_right);
			mTextRU.setText(R.string.setting_thr_up);
			mTextRL.setText(R.string.setting_rud_up);
			mTextRD.setText(R.string.setting_thr_down);
			mTextRR.setText(R.string.setting_rud_down);
			mStickL.setImageResource(R.drawable.mode_stick_up);
			mStickR.setImageResource(R.drawable.mode_stick_down);
		}
	}

	/**
	 * Maps each arrow to a channel and direction for the current mode. For example, in MODE_1 the
	 * left-up arrow raises rudder trim and the left-left arrow lowers throttle trim, while in
	 * MODE_2 the same arrows act on aileron and elevator.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(mArrLU)) {
			if (mMode == Settings.MODE_1) {
				setTrimRud(true);
			} else if (mMode == Settings.MODE_2) {
				setTrimAil(true);
			}
		} else if (v.equals(mArrLL)) {
			if (mMode == Settings.MODE_1) {
				setTrimThr(false);
			} else if (mMode == Settings.MODE_2) {
				setTrimEle(false);
			}
		} else if (v.equals(mArrLD)) {
			if (mMode == Settings.MODE_1) {
				setTrimRud(false);
			} else if (mMode == Settings.MODE_2) {
				setTrimAil(false);
			}
		} else if (v.equals(mArrLR)) {
			if (mMode == Settings.MODE_1) {
				setTrimThr(true);
			} else if (mMode == Settings.MODE_2) {
				setTrimEle(true);
			}
		} else if (v.equals(mArrRU)) {
			if (mMode == Settings.MODE_1) {
				setTrimAil(true);
			} else if (mMode == Settings.MODE_2) {
				setTrimRud(true);
			}
		} else if (v.equals(mArrRL)) {
			if (mMode == Settings.MODE_1) {
				setTrimEle(false);
			} else if (mMode == Settings.MODE_2) {
				setTrimThr(false);
			}
		} else if (v.equals(mArrRD)) {
			if (mMode == Settings.MODE_1) {
				setTrimAil(false);
			} else if (mMode == Settings.MODE_2) {
				setTrimRud(false);
			}
		} else if (v.equals(mArrRR)) {
			if (mMode == Settings.MODE_1) {
				setTrimEle(true);
			} else if (mMode == Settings.MODE_2) {
				setTrimThr(true);
			}
		}
	}

	/**
	 * Stores all four values first, then shows each one on the widget that owns its channel in the
	 * current mode; the values are taken as given, with no clamping.
	 */
	public void initTrim(int thr, int ail, int ele, int rud) {
		mTrimThr = thr;
		mTrimAil = ail;
		mTrimEle = ele;
		mTrimRud = rud;
		if (mMode == Settings.MODE_1) {
			mTrimL.setTrimValue(mTrimRud);
			mTrimLB.setTrimValue(mTrimThr);
			mTrimR.setTrimValue(mTrimAil);
			mTrimRB.setTrimValue(mTrimEle);
		} else if (mMode == Settings.MODE_2) {
			mTrimL.setTrimValue(mTrimAil);
			mTrimLB.setTrimValue(mTrimEle);
			mTrimR.setTrimValue(mTrimRud);
			mTrimRB.setTrimValue(mTrimThr);
		}
	}

	/**
	 * Steps by 5, and only decrements are clamped, at 0: a value of 3 lowered becomes -2 and then
	 * 0. The value is saved before the display update, and it is shown bottom-left in MODE_1 and
	 * bottom-right in MODE_2.
	 */
	private void setTrimThr(boolean inc) {
		if (inc) {
			mTrimThr+=5;
		} else {
			mTrimThr-=5;
			if (mTrimThr<0) mTrimThr = 0;
		}
		saveTrim("trim_thr", mTrimThr);
		if (mMode == Settings.MODE_1) {
			mTrimLB.setTrimValue(mTrimThr);
		} else if (mMode == Settings.MODE_2) {
			mTrimRB.setTrimValue(mTrimThr);
		}
	}

	/**
	 * Same step and clamp as setTrimThr; aileron trim is shown on the right widget in MODE_1 and
	 * on the left widget in MODE_2.
	 */
	private void setTrimAil(boolean inc) {
		if (inc) {
			mTrimAil+=5;
		} else {
			mTrimAil-=5;
			if (mTrimAil<0) mTrimAil = 0;
		}
		saveTrim("trim_ail", mTrimAil);
		if (mMode == Settings.MODE_1) {
			mTrimR.setTrimValue(mTrimAil);
		} else if (mMode == Settings.MODE_2) {
			mTrimL.setTrimValue(mTrimAil);
		}
	}

	/**
	 * Same step and clamp as setTrimThr; elevator trim is shown bottom-right in MODE_1 and
	 * bottom-left in MODE_2.
	 */
	private void setTrimEle(boolean inc) {
		if (inc) {
			mTrimEle+=5;
		} else {
			mTrimEle-=5;
			if (mTrimEle<0) mTrimEle = 0;
		}
		saveTrim("trim_ele", mTrimEle);
		if (mMode == Settings.MODE_1) {
			mTrimRB.setTrimValue(mTrimEle);
		} else if (mMode == Settings.MODE_2) {
			mTrimLB.setTrimValue(mTrimEle);
		}
	}

	/**
	 * Same step and clamp as setTrimThr; rudder trim is shown on the left widget in MODE_1 and on
	 * the right widget in MODE_2.
	 */
	private void setTrimRud(boolean inc) {
		if (inc) {
			mTrimRud+=5;
		} else {
			mTrimRud-=5;
			if (mTrimRud<0) mTrimRud = 0;
		}
		saveTrim("trim_rud", mTrimRud);
		if (mMode == Settings.MODE_1) {
			mTrimL.setTrimValue(mTrimRud);
		} else if (mMode == Settings.MODE_2) {
			mTrimR.setTrimValue(mTrimRud);
		}
	}

	/**
	 * apply updates the in-memory preferences at once and writes to disk in the background, so
	 * each tap persists without blocking the UI thread.
	 */
	private void saveTrim(String trim, int value) {
		mSharedPreferences.edit().putInt(trim, value).apply();

	}
}
