/*
 * Lets the user edit the stored control settings, committing each choice at once to the "setting"
 * preferences file under the keys defined in Settings. onCreate reads each stored value, shows it
 * in its widget, and installs listeners so later changes are written back. The Activity itself
 * handles both switches through onCheckedChanged, while anonymous listeners handle the stick-size
 * and level radio groups. Changing the mode switch also redraws ModeSwitchView and reloads the
 * trims into it.
 */
package com.fentarel.smartflying;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

public class SettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    private RadioGroup mLevelRadioGroup;
    private Switch mModeSwitch;
    private ModeSwitchView mModeSwitchView;
    private SharedPreferences mSharedPreferences;
    private RadioGroup mSizeRadioGroup;
    private Switch mUseAccelSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        this.mUseAccelSwitch = findViewById(R.id.use_accel_switch);
        this.mUseAccelSwitch.setOnCheckedChangeListener(this);
        // The listener is already attached, so setChecked can fire onCheckedChanged, which writes
        // through mSharedPreferences; this field must be assigned before the restore.
        this.mSharedPreferences = getSharedPreferences(Settings.SETTING, MODE_PRIVATE);
        boolean useAccel = this.mSharedPreferences.getBoolean(Settings.SETTING_ACCEL, false);
        this.mUseAccelSwitch.setChecked(useAccel);
        this.mSizeRadioGroup = findViewById(R.id.radioGroup_stick);
        // Attached before the check() calls below, so restoring the saved choice commits the same
        // value again.
        this.mSizeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_large) {
                    SettingActivity.this.mSharedPreferences.edit().putInt(Settings.SETTING_SIZE, Settings.SIZE_LARGE).commit();
                } else if (checkedId == R.id.radio_medium) {
                    SettingActivity.this.mSharedPreferences.edit().putInt(Settings.SETTING_SIZE, Settings.SIZE_MEDIUM).commit();
                } else if (checkedId == R.id.radio_small) {
                    SettingActivity.this.mSharedPreferences.edit().putInt(Settings.SETTING_SIZE, Settings.SIZE_SMALL).commit();
                }
            }
        });
        // With no stored size this defaults to large, and any value other than medium or small
        // also selects the large button.
        int size = this.mSharedPreferences.getInt(Settings.SETTING_SIZE, Settings.SIZE_LARGE);
        if (size == Settings.SIZE_MEDIUM) {
            this.mSizeRadioGroup.check(R.id.radio_medium);
        } else if (size == Settings.SIZE_SMALL) {
            this.mSizeRadioGroup.check(R.id.radio_small);
        } else {
            this.mSizeRadioGroup.check(R.id.radio_large);
        }
        this.mModeSwitch = findViewById(R.id.mode_switch);
        // Attached before the restore below, so if the saved mode flips the switch,
        // onCheckedChanged runs, stores the mode again and reloads the trims.
        this.mModeSwitch.setOnCheckedChangeListener(this);
        this.mModeSwitchView = findViewById(R.id.modeSwitchView);
        int mode = this.mSharedPreferences.getInt(Settings.SETTING_MODE, Settings.MODE_1);
        this.mModeSwitchView.setMode(mode);
        // A stored mode that is neither MODE_1 nor MODE_2 leaves the switch as it is, although
        // ModeSwitchView has already received that raw value.
        if (mode == Settings.MODE_1) {
            this.mModeSwitch.setChecked(false);
        } else if (mode == Settings.MODE_2) {
            this.mModeSwitch.setChecked(true);
        }
        // Runs after setMode, so the trims are given to a view that already shows the current
        // mode.
        initTrim();
        this.mLevelRadioGroup = findViewById(R.id.radioGroup_level);
        this.mLevelRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_bgn) {
                    SettingActivity.this.mSharedPreferences.edit().putInt(Settings.SETTING_LEVEL, Settings.LEVEL_BEGIN).commit();
                } else if (checkedId == R.id.radio_inter) {
                    SettingActivity.this.mSharedPreferences.edit().putInt(Settings.SETTING_LEVEL, Settings.LEVEL_INTER).commit();
                } else if (checkedId == R.id.radio_exp) {
                    SettingActivity.this.mSharedPreferences.edit().putInt(Settings.SETTING_LEVEL, Settings.LEVEL_EXPER).commit();
                }
            }
        });
        // Missing level defaults to beginner; any value other than beginner or intermediate
        // selects the expert button.
        int level = this.mSharedPreferences.getInt(Settings.SETTING_LEVEL, Settings.LEVEL_BEGIN);
        if (level == Settings.LEVEL_BEGIN) {
            this.mLevelRadioGroup.check(R.id.radio_bgn);
        } else if (level == Settings.LEVEL_INTER) {
            this.mLevelRadioGroup.check(R.id.radio_inter);
        } else {
            this.mLevelRadioGroup.check(R.id.radio_exp);
        }
    }

    /**
     * Reads the four trims, each defaulting to 0, and passes them to ModeSwitchView in throttle,
     * aileron, elevator, rudder order.
     */
    private void initTrim() {
        int trim_thr = this.mSharedPreferences.getInt(Settings.SETTING_TRIM_THR, 0);
        int trim_ail = this.mSharedPreferences.getInt(Settings.SETTING_TRIM_AIL, 0);
        int trim_ele = this.mSharedPreferences.getInt(Settings.SETTING_TRIM_ELE, 0);
        int trim_rud = this.mSharedPreferences.getInt(Settings.SETTING_TRIM_RUD, 0);
        this.mModeSwitchView.initTrim(trim_thr, trim_ail, trim_ele, trim_rud);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, so the view that fired is compared against each field
        // to pick the preference to write.
        if (buttonView.equals(this.mUseAccelSwitch)) {
            this.mSharedPreferences.edit().putBoolean(Settings.SETTING_ACCEL, isChecked).commit();
        } else if (buttonView.equals(this.mModeSwitch)) {
            if (isChecked) {
                this.mModeSwitchView.setMode(Settings.MODE_2);
                this.mSharedPreferences.edit().putInt(Settings.SETTING_MODE, Settings.MODE_2).commit();
            } else {
                this.mModeSwitchView.setMode(Settings.MODE_1);
                this.mSharedPreferences.edit().putInt(Settings.SETTING_MODE, Settings.MODE_1).commit();
            }
            // Reloads the stored trims so that the view redrawn for the new mode shows them again.
            initTrim();
        }
    }
}
