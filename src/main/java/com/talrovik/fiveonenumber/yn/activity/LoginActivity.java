/*
 * Checks the typed number, then either asks the server for a check code or logs in with the number
 * and code. Both requests use phoneNumber, which shows its own toast and returns null on a bad
 * number, so callers just stop. A successful login saves the user through HandleBaseData and
 * closes, returning to whichever screen opened the login.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.GetCheckCode;
import com.talrovik.fiveonenumber.yn.async.impl.Login;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.User;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.ConfigUtil;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Log in with the phone's own number and the code the server sends to it. On success the user
 * is stored, with the SIM it logged in on ("sim_card_id"), which MainFramwork compares.
 */
public class LoginActivity extends BaseActivity {
	@ViewAnnotation(id = R.id.login_act_user)
	private AutoCompleteTextView mActvUser;
	@ViewAnnotation(id = R.id.login_et_verification)
	private EditText metVerification;
	@ViewAnnotation(id = R.id.login_btn_verification, onClick = "onClick")
	private Button mbtnGetVerification;
	@ViewAnnotation(id = R.id.login_btn_login, onClick = "onClick")
	private Button mbtnLogin;
	@ViewAnnotation(id = R.id.login_btn_back, onClick = "onClick")
	private Button mbtnBack;
	@ViewAnnotation(id = R.id.login_rl_guide_network)
	private RelativeLayout mrlGuideNetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_login);
		// The network hint is chosen once at creation and is not updated if the connection changes
		// while the screen is open.
		mrlGuideNetwork.setVisibility(ConfigUtil.isNetworkAvailable(this) ? View.GONE : View.VISIBLE);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn_verification:
			getVerification();
			break;
		case R.id.login_btn_login:
			login();
			break;
		case R.id.login_btn_back:
			finish();
			break;
		}
	}

	/** The typed number without dashes, or null when it is no 11-digit mobile number. */
	private String phoneNumber() {
		// Every non-digit is removed, so "123-4567-8901" becomes "12345678901" (11 digits, leading
		// 1) and passes. A number with a "+86" prefix keeps 13 digits and fails.
		String phoneNumber = mActvUser.getText().toString().replaceAll("[\\D]", "");
		if (phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
			return phoneNumber;
		}
		CustomizeToast.show(this, "手机号码有误，请重新输入!", Toast.LENGTH_LONG);
		return null;
	}

	private void getVerification() {
		String phoneNumber = phoneNumber();
		if (phoneNumber == null) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userNo", phoneNumber);
		params.put("optrType", 0);
		// Disabled until the reply arrives, so a second tap can't send another request. The
		// callback enables it again whatever the outcome and shows the server's message.
		mbtnGetVerification.setEnabled(false);
		new GetCheckCode(new AsyncCallBack<String>() {
			@Override
			public void callback(State state, String result) {
				mbtnGetVerification.setEnabled(true);
				CustomizeToast.show(LoginActivity.this, state.getMsg(), 1);
			}
		}, this).setNeedDialog(false, null).postExecute(params, "YOUR_SYS_USER_KEY");
	}

	private void login() {
		String phoneNumber = phoneNumber();
		if (phoneNumber == null) {
			return;
		}
		String code = metVerification.getText().toString().trim();
		// The code is only checked for being non-empty after trimming; the server decides whether
		// it is right.
		if (StringUtil.isEmpty(code)) {
			CustomizeToast.show(this, "请输入验证码", 1);
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userNo", phoneNumber);
		params.put("checkCode", code);
		new Login(new AsyncCallBack<User>() {
			@Override
			public void callback(State state, User user) {
				// Needs both a success state and a user; otherwise the server's message is shown
				// and the screen stays open.
				if (state == State.SUCCESS && user != null) {
					HandleBaseData.saveUserInfo(LoginActivity.this, user);
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// Joins the SIM serial and the subscriber id with ":"; reading these needs the
					// phone-state permission.
					mSharePref.setValue("sim_card_id", StringUtil.concat(tm.getSimSerialNumber(), ":", tm.getSubscriberId()));
					finish();
				} else {
					CustomizeToast.show(LoginActivity.this, state.getMsg(), 1);
				}
			}
		}, this).setNeedDialog(false, "正在登录").postExecute(params, "YOUR_SYS_USER_KEY");
	}
}
