package com.talrovik.fiveonenumber.yn.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talrovik.android.lib.annotation.view.AnnotationUtil;
import com.talrovik.android.lib.sharedpref.SharedPref;
import com.talrovik.fiveonenumber.yn.AppManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for the screens: annotated view fields are bound when the content is set, the screen is
 * tracked by AppManager, and page times go to Umeng analytics.
 */
public class BaseActivity extends Activity {
	SharedPref mSharePref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharePref = new SharedPref(this);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		AnnotationUtil.getInstance().initAnnotation(this, getWindow().getDecorView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
