/*
 * Routes both buttons through one onClick. The edit-user entry starts ChangePasswordActivity and
 * keeps settings open underneath it, while back finishes settings.
 */
package com.rallevo.pengpeng360;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Settings: its entry opens the user edit screen.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		((TextView) findViewById(R.id.title)).setText("设置");
		findViewById(R.id.btn_edit_user).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids that are not listed fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.btn_edit_user:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
