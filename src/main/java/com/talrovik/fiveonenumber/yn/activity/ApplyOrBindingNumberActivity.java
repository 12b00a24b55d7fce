/*
 * Entry screen offering to apply for a new number or to bind an existing phone number. Each
 * tappable view is routed to onclick through its view annotation, which opens
 * ChooseAttributionsActivity or BindPhoneNumberActivity, shows a toast, or closes the screen.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;

public class ApplyOrBindingNumberActivity extends BaseActivity {

	@ViewAnnotation(id = R.id.applyorbind_number_btn_back, onClick = "onclick")
	private Button mbtnBack;
	@ViewAnnotation(id = R.id.applyorbind_number_tv_details, onClick = "onclick")
	private TextView mtvDetail;
	@ViewAnnotation(id = R.id.applyorbind_number_btn_apply, onClick = "onclick")
	private Button mbtnApply;
	@ViewAnnotation(id = R.id.applyorbind_number_btn_bind, onClick = "onclick")
	private Button mbtnBind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_apply_or_bind);
	}

	/**
	 * This name must match the lowercase onclick given in each annotation; back finishes the
	 * screen without starting anything else.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.applyorbind_number_btn_back:
			finish();

			break;
		case R.id.applyorbind_number_tv_details:
			CustomizeToast.show(this, "hello", 1);
			break;
		case R.id.applyorbind_number_btn_apply:
			goChooseNumber();
			break;
		case R.id.applyorbind_number_btn_bind:
			goBindNumber();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转至电话绑定页面
	 */
	private void goBindNumber() {
		startActivity(new Intent().setClass(this,BindPhoneNumberActivity.class));
	}

	/**
	 * 跳转至选靓号页面
	 */
	private void goChooseNumber() {
		startActivity(new Intent().setClass(this, ChooseAttributionsActivity.class));
	}

}
