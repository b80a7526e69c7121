/*
 * Start screen with two buttons: one opens the device scan screen and the other opens the settings
 * screen, both through the single click handler in onClick.
 */
package com.fentarel.smartflying;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener  {

	private TextView mFlyBtn;
	private TextView mSettingBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// Both lookups only find the buttons because main_layout has just been set as the content
		// view.
		mFlyBtn = findViewById(R.id.fly);
		mSettingBtn = findViewById(R.id.setting);
		mFlyBtn.setOnClickListener(this);
		mSettingBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view against the two stored buttons; a click from any other view
		// does nothing.
		if ( v.equals(mFlyBtn) ) {
			startActivity(new Intent(this, DeviceScanActivity.class));
		} else if ( v.equals(mSettingBtn) ) {
			startActivity(new Intent(this, SettingActivity.class));
		}
	}
}
