/*
 * Lets the user enter an 11-digit mobile number starting with 1, request an SMS check code for it,
 * and then bind that number to their account. One text watcher, shared by both fields, formats the
 * number as 3-4-4 with dashes and enables the request and confirm buttons; each request strips the
 * dashes again with a non-digit regex. Confirming chains three steps: a confirmation dialog, then
 * VerifyBindPhone with the code, then BindPhone with the stored user number. On success the saved
 * user info is replaced and the app moves to ActivePhoneNumber. A connectivity receiver,
 * registered in onCreate and unregistered in onDestroy, shows or hides a banner that opens system
 * settings.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.AppManager;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.BindPhone;
import com.talrovik.fiveonenumber.yn.async.impl.GetCheckCode;
import com.talrovik.fiveonenumber.yn.async.impl.VerifyBindPhone;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.User;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.ConfigUtil;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneNumberActivity extends BaseActivity implements
		TextView.OnEditorActionListener {

	@ViewAnnotation(id = R.id.login_bind_act_user)
	private AutoCompleteTextView mActvUser;
	@ViewAnnotation(id = R.id.login_bind_et_verification)
	private EditText metVerification;
	@ViewAnnotation(id = R.id.login_bind_btn_verification, onClick = "onClick")
	private Button mbtnGetVerification;
	@ViewAnnotation(id = R.id.login_bind_tv_check)
	private TextView mtvCheck;
	@ViewAnnotation(id = R.id.login_bind_btn_confirm, onClick = "onClick")
	private Button mbtnConfirm;
	@ViewAnnotation(id = R.id.login_bind_btn_back, onClick = "onClick")
	private Button mbtnBack;

	@ViewAnnotation(id = R.id.login_bind_rl_guide_network, onClick = "onClick")
	private RelativeLayout mrlGuideNetwork;
	
	private TextWatcher textWatcher;

	private CountDownTimer mcdtVerificationTimer;

	/**
	 * True from a successful code request until the countdown finishes; while it is set, text
	 * edits never re-enable the request button.
	 */
	private boolean mIsGetCheckCode;

	/**
	 * Re-checks connectivity on each CONNECTIVITY_ACTION broadcast, so the banner follows the
	 * current network state.
	 */
	BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				checkNetworkState();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_bind_phonenumber);
		initView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkReceiver, intentFilter);
	}

	private void initView() {
		// Sets the banner's initial visibility, since the receiver only reacts to later changes.
		checkNetworkState();
		textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String user = "" + mActvUser.getText().toString();
				String verification = "" + metVerification.getText().toString();
				// A formatted number is 13 chars ("138-1234-5678"). Deleting one char leaves 12
				// with dashes, so the whole field is cleared instead of being edited inside the
				// formatting. The setText call re-enters this watcher with empty text.
				if (user.contains("-") && user.length() == 12 && user.startsWith("1")) {
					mActvUser.setText("");
					user = "";
				}
				// Eleven raw digits, e.g. "13812345678", become "138-1234-5678" with the cursor at
				// the end. The nested watcher call sees 13 chars and matches neither branch, so
				// formatting runs only once.
				if (user.length() == 11 && user.startsWith("1")) {
					user = user.substring(0, 3) + "-" + user.substring(3, 7) + "-" + user.substring(7, 11);
					mActvUser.setText(user);
					mActvUser.setSelection(user.length());
				}
				// Enabled for any non-empty number, even a partial one; getVerification does the
				// length and prefix check.
				if (!StringUtil.isEmpty(user) && !mIsGetCheckCode) {
					mbtnGetVerification.setEnabled(true);
				} else {
					mbtnGetVerification.setEnabled(false);
				}
				if (!StringUtil.isEmpty(user) && !StringUtil.isEmpty(verification)) {
					mbtnConfirm.setEnabled(true);
				} else {
					mbtnConfirm.setEnabled(false);
				}
			}
		};
		mActvUser.addTextChangedListener(textWatcher);
		metVerification.addTextChangedListener(textWatcher);
		// Only the code field gets the Done action, which hides the keyboard.
		metVerification.setOnEditorActionListener(this);
		// Runs 90 s with a 1 s tick. The button shows the whole seconds left (89500 ms gives
		// "89秒") and stays disabled until onFinish restores the label and clears mIsGetCheckCode.
		mcdtVerificationTimer = new CountDownTimer(90000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				mbtnGetVerification.setText(millisUntilFinished / 1000 + "秒");
				mbtnGetVerification.setEnabled(false);
			}

			@Override
			public void onFinish() {
				mbtnGetVerification.setEnabled(true);
				mbtnGetVerification.setText("获取验证码");
				mIsGetCheckCode = false;
			}
		};
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		// Consumes only IME Done; other actions return false so default handling continues.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(metVerification.getWindowToken(), 0);
			result = true;
		}
		return result;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_bind_btn_verification:
			getVerification();
			break;
		case R.id.login_bind_btn_confirm:
			// Shows the dashed number for confirmation; verification starts only from the dialog's
			// positive button.
			String msg = "你绑定的号码为：" + mActvUser.getText().toString();
			new CustomizeDialog(this).configNoticeDialog(false, msg,
					new CustomizeDialog.OnPositiveClickListener() {
						@Override
						public void onclick(View v) {
							VerifyNumber();
						}
					}).show();
			break;
		case R.id.login_bind_rl_guide_network:
			goToSetNetwork();
			break;
		case R.id.login_bind_btn_back:
			finish();
			break;
		}
	}

	private void getVerification() {
		// Clears any old code first, which through the watcher also disables confirm.
		metVerification.setText("");
		// Removes dashes and any other non-digit, so "138-1234-5678" is sent as "13812345678".
		String phoneNumber = mActvUser.getText().toString().replaceAll("[\\D]", "");
		if (!StringUtil.isEmpty(phoneNumber) && phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userNo", phoneNumber);
			params.put("optrType", 1); // 1 获取验证码用于绑定虚拟号码
			new GetCheckCode(new AsyncCallBack<String>() {

				@Override
				public void callback(State state, String result) {

					if (state == State.SUCCESS) {
						successGetVirficationCode();
					} else {
						failureGetVirficationCode(state, result);
					}
				}
			}, this).setNeedDialog(false, null).postExecute(params,
					"YOUR_SYS_USER_KEY");
		} else {
			CustomizeToast.show(this, "手机号码有误，请重新输入!", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Starts the countdown and sets the flag before focusing the code field, so later edits keep
	 * the request button disabled.
	 */
	void successGetVirficationCode() {
		mcdtVerificationTimer.start();
		mIsGetCheckCode = true;
		mbtnGetVerification.setEnabled(false);
		metVerification.requestFocus();
		mtvCheck.setVisibility(View.VISIBLE);
		mtvCheck.setText("验证码已发至手机:" + mActvUser.getText().toString());
	}
	
	
	/**
	 * The code is sent as typed; the confirm button that leads here is only enabled while it is
	 * non-empty.
	 */
	private void VerifyNumber() {
		String phoneNumber = mActvUser.getText().toString().replaceAll("[\\D]", "");
		String code = metVerification.getText().toString();
		if (!StringUtil.isEmpty(phoneNumber) && phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userNo", phoneNumber);
			params.put("checkCode", code);
			new VerifyBindPhone(new AsyncCallBack<Boolean>() {

				@Override
				public void callback(State state, Boolean result) {

					// Binding runs only after the server accepts the code; only the state is read,
					// not the Boolean result.
					if (state == State.SUCCESS) {
						bindNumber();
					} else {
						showErrorBindDialog();
					}
				}
			}, this).setNeedDialog(false, null).postExecute(params, "YOUR_SYS_USER_KEY");
		} else {
			CustomizeToast.show(this, "手机号码有误，请重新输入!", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Sends the stored account number as userNo and the entered number as virtualPhone,
	 * authenticated with the stored user key, unlike the two earlier requests.
	 */
	private void bindNumber() {
		String userKey = HandleBaseData.getUserKey();
		String virtualNumber = mActvUser.getText().toString().replaceAll("[\\D]", "");
		String userNumber = HandleBaseData.getUserNumber();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userNo", userNumber);
		params.put("virtualPhone", virtualNumber); // 虚拟号码
		new BindPhone(new AsyncCallBack<User>() {
			@Override
			public void callback(State state, User result) {
				if (state == State.SUCCESS) {
					// Replaces the stored user info with the returned User before leaving the
					// screen.
					HandleBaseData.saveUserInfo(BindPhoneNumberActivity.this,result);
					gotoActive();
				} else {
					showErrorBindDialog();
				}
			}
		}, this).setNeedDialog(false, null).postExecute(params, userKey);
	}

	/**
	 * The positive handler is empty; the dialog only informs, and the user can confirm again.
	 */
	private void showErrorBindDialog() {
		new CustomizeDialog(this).configNoticeDialog(false,
				"绑定失败，重新绑定", new CustomizeDialog.OnPositiveClickListener() {
					@Override
					public void onclick(View v) {
					}
				}).show();
	}
	/**
	 * The url parameter receives the failed request's result string. Code 1049 shows a notice,
	 * 1050 opens that string in the default browser, and other codes show nothing. In every case
	 * the request button is re-enabled.
	 */
	void failureGetVirficationCode(State state, String url) {
		switch (state.getCode()) {
		case 1049:
			new CustomizeDialog(this).configNoticeDialog(false, "对不起，绑定实卡暂支持四川电信用户，您可以申请小号",new CustomizeDialog.OnPositiveClickListener() {
				@Override
				public void onclick(View v) {
				}
			}).show();
			break;
		case 1050:
			ConfigUtil.openDefaultBrowser(this, url);
			break;
		}
		mbtnGetVerification.setEnabled(true);
	}

	private void goToSetNetwork() {
		this.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
	}
	
	private void gotoActive(){
		// Finishes every activity tracked by AppManager, then starts ActivePhoneNumber and
		// finishes this one as well.
		AppManager.getAppManager().finishAllActivity();
		startActivity(new Intent().setClass(BindPhoneNumberActivity.this, ActivePhoneNumber.class));
		finish();
	}
	
	private void checkNetworkState() {
		// Does nothing if the banner view is null.
		if (mrlGuideNetwork != null) {
			if (ConfigUtil.isNetworkAvailable(this)) {
				mrlGuideNetwork.setVisibility(View.GONE);
			} else {
				mrlGuideNetwork.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver from onCreate and cancels the timer, so its ticks no longer
		// touch this screen's views.
		unregisterReceiver(mNetworkReceiver);
		mcdtVerificationTimer.cancel();
	}
}
