/*
 * Shows the app's version name and closes when its back button is pressed; the version comes from
 * PackageUtil, which MyApplication initializes at startup.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.util.PackageUtil;

/**
 * 关于页面
 *
 */
public class AboutActivity extends BaseActivity {

	private final String phoneNumber = "4001234567";

	@ViewAnnotation(id = R.id.personal_setting_about_btn_back, onClick = "onClick")
	private Button mbtBack;
	@ViewAnnotation(id = R.id.about_tv_versionName)
	TextView about_tv_versionName;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_about);
		about_tv_versionName.setText(PackageUtil.getInstance().getAppVersion());
	}

	/**
	 * Bound to the back button through the onClick name in its annotation, so renaming this method
	 * breaks that link.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.personal_setting_about_btn_back:
			this.finish();
			break;
		}
	}

}
