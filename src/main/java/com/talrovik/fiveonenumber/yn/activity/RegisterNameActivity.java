/*
 * Confirms a newly obtained number by showing it with its area name, then lets the user go on to
 * the main screen or open a nearby-hall search. The back key and the confirm button both lead to
 * goMain, which finishes every tracked activity before opening the main frame on its personal
 * section, so there is no path back to the registration screens.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.AppManager;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.ConfigUtil;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

/**
 * 注册成功
 */
public class RegisterNameActivity extends BaseActivity {
	@ViewAnnotation(id = R.id.login_tv_register_hall, onClick = "onClick")
	private TextView mtvBusinessHall;
	@ViewAnnotation(id = R.id.login_btn_register_51number_effect, onClick = "onClick")
	private Button mbtn51NumberEffect;
	@ViewAnnotation(id = R.id.login_register_tv_intro)
	private TextView mtvIntro;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register_name);
		initData();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish never runs and goMain
		// replaces it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goMain();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initData() {
		VirtualPhone vp = HandleBaseData.getVirtualPhone(this);
		mtvIntro.setText(StringUtil.concat("您的51号码 ", StringUtil.genericPhone(vp.getVirtualPhone()), " (", vp.getAreaName(), ") 已领取"));
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn_register_51number_effect:
			goMain();
			break;
		case R.id.login_tv_register_hall:
			goPoiSearch();
			break;

		default:
			break;
		}
	}

	private void goPoiSearch() {
		// Without a network the search screen is not opened; a toast explains why.
		boolean networkAvailable = ConfigUtil.isNetworkAvailable(this);
		if (!networkAvailable) {
			CustomizeToast.show(this, "没有网络,无法查看附近营业厅", 1);
			return;
		}
		startActivity(new Intent().setClass(this, PoiSearchActivity.class));
		
	}

	private void goMain() {
		// Finishes all tracked activities first, then starts the main frame with action
		// "enter_personal" and finishes this one too.
		AppManager.getAppManager().finishAllActivity();
		Intent intent = new Intent(this,MainFramwork.class);
		intent.putExtra("action", "enter_personal");
		startActivity(intent);
		finish();
	}
}
