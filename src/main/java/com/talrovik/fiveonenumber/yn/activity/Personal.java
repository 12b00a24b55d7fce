/*
 * Shows the user's virtual number with its state, balance and power switch, plus the buttons into
 * the other personal screens. refresh does all the drawing. It runs on each resume and on each
 * "update_virtual_state" or "update_push_message" broadcast. It reads the unread push count, the
 * user key and the stored virtual phone to decide which controls appear, then asks the server for
 * the current power flag. onPower sends the switched flag; on success it saves the flag and
 * broadcasts "update_virtual_state", which comes back into refresh through mStateReceiver.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.android.lib.sharedpref.SharedPref;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.GetPhonePowerStatus;
import com.talrovik.fiveonenumber.yn.async.impl.SetPhonePowerStatus;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.service.PushMessageService;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的: the 51 number, its state and balance, and its power switch (powerFlag 0 is on), with the
 * ways into login, taking or binding a number, the blacklist, the quiet periods, the settings and
 * the pushed messages (with their unread count). Refreshed on "update_virtual_state" and
 * "update_push_message".
 */
public class Personal extends BaseFragment {
	@ViewAnnotation(id = R.id.personal_tv_virtual_number)
	TextView mtvNumber;
	@ViewAnnotation(id = R.id.personal_tv_busiType)
	TextView mtvState;
	@ViewAnnotation(id = R.id.personal_tv_balance)
	TextView mtvBalance;
	@ViewAnnotation(id = R.id.personal_cb_power, onClick = "onPower")
	CheckBox mcbPower;
	@ViewAnnotation(id = R.id.personal_btn_login, onClick = "onClick")
	Button mbtnLogin;
	@ViewAnnotation(id = R.id.personal_btn_get_number, onClick = "onClick")
	Button mbtnGetNumber;
	@ViewAnnotation(id = R.id.personal_rl_black_list, onClick = "onClick")
	RelativeLayout mrlBlackList;
	@ViewAnnotation(id = R.id.personal_rl_user_period, onClick = "onClick")
	RelativeLayout mrlUserPeriod;
	@ViewAnnotation(id = R.id.personal_rl_setting, onClick = "onClick")
	RelativeLayout mrlSetting;
	@ViewAnnotation(id = R.id.personal_btn_message, onClick = "onClick")
	Button mbtnMessage;

	/**
	 * Each broadcast it gets reruns refresh, including the one onPower sends after a successful
	 * power change.
	 */
	private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_personal, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One filter covers both actions, so a single receiver serves the state change and the
		// message count.
		IntentFilter filter = new IntentFilter("update_virtual_state");
		filter.addAction("update_push_message");
		// Registered on the activity rather than the fragment, so it must be unregistered with the
		// same receiver object in onDestroy.
		getActivity().registerReceiver(mStateReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(mStateReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	void refresh() {
		int unread = new PushMessageService(getActivity()).getUnReadCount();
		// With 3 unread messages the button reads "消息(3)"; 0 leaves plain "消息".
		mbtnMessage.setText(unread > 0 ? StringUtil.concat("消息(", String.valueOf(unread), ")") : "消息");
		// Logged in means a non-empty user key. The stored virtual phone is read only then, so a
		// logged-out user always takes the vp == null branch.
		boolean loggedIn = !StringUtil.isEmpty(HandleBaseData.getUserKey());
		VirtualPhone vp = loggedIn ? HandleBaseData.getVirtualPhone(getActivity()) : null;
		mbtnLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		// Three cases. Logged out shows only login. Logged in without a number shows only
		// get-number. With a number, neither button shows and the power switch does.
		mbtnGetNumber.setVisibility(loggedIn && vp == null ? View.VISIBLE : View.GONE);
		mcbPower.setVisibility(vp == null ? View.GONE : View.VISIBLE);
		if (vp == null) {
			// No number leaves state and balance blank so old values don't stay on screen.
			mtvNumber.setText(loggedIn ? "您还没有51号码" : "您还未登录");
			mtvState.setText("");
			mtvBalance.setText("");
			return;
		}
		mtvNumber.setText(StringUtil.genericPhone(vp.getVirtualPhone()));
		// Status 1 shows 正常, 0 shows 未充值, and any other value shows 已停机.
		mtvState.setText(vp.getStatus() == 1 ? "正常" : vp.getStatus() == 0 ? "未充值" : "已停机");
		String balance = new SharedPref(getActivity()).getValue("virtual_phone_balance", String.class);
		// A missing or empty stored balance gives "余额：--元"; a stored "12.5" gives "余额：12.5元".
		mtvBalance.setText(StringUtil.concat("余额：", StringUtil.isEmpty(balance) ? "--" : balance, "元"));
		// The locally stored flag sets the switch at once; the server's answer below then
		// overrides it.
		mcbPower.setChecked(vp.getPowerFlag() == 0);
		new GetPhonePowerStatus(new AsyncCallBack<String>() {
			@Override
			public void callback(State state, String powerFlag) {
				// The answer is applied only on success and while the fragment is still attached.
				// "0" checks the switch; any other string, null included, unchecks it.
				if (state == State.SUCCESS && isAdded()) {
					mcbPower.setChecked("0".equals(powerFlag));
				}
			}
		}, getActivity()).postExecute(numberParams(vp), HandleBaseData.getUserKey());
	}

	/**
	 * The request body shared by the get and set power calls: the user number and the virtual
	 * number.
	 */
	private static Map<String, Object> numberParams(VirtualPhone vp) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userNo", HandleBaseData.getUserNumber());
		params.put("virtualPhone", vp.getVirtualPhone());
		return params;
	}

	void onPower(View v) {
		final VirtualPhone vp = HandleBaseData.getVirtualPhone(getActivity());
		// The click has already toggled the box when this runs, so checked sends powerFlag 0 (on)
		// and unchecked sends 1.
		final int powerFlag = mcbPower.isChecked() ? 0 : 1;
		Map<String, Object> params = numberParams(vp);
		params.put("powerFlag", powerFlag);
		new SetPhonePowerStatus(new AsyncCallBack<Boolean>() {
			@Override
			public void callback(State state, Boolean ok) {
				if (state == State.SUCCESS) {
					// The new flag is written to the stored phone before the broadcast, so the
					// refresh it triggers draws from the saved value.
					vp.setPowerFlag(powerFlag);
					HandleBaseData.upateVirtualPhone(getActivity(), vp);
					getActivity().sendBroadcast(new Intent("update_virtual_state"));
				} else {
					// Puts the switch back on failure. powerFlag 0 means the user had just checked
					// it, so it is unchecked again; 1 checks it again.
					mcbPower.setChecked(powerFlag != 0);
					CustomizeToast.show(getActivity(), state.getMsg(), 1);
				}
			}
		}, getActivity()).setNeedDialog(false, null).postExecute(params, HandleBaseData.getUserKey());
	}

	/**
	 * Each clickable view opens its own screen; an id not listed does nothing.
	 */
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_btn_login:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.personal_btn_get_number:
			startActivity(new Intent(getActivity(), ApplyOrBindingNumberActivity.class));
			break;
		case R.id.personal_rl_black_list:
			startActivity(new Intent(getActivity(), BlacklistActivity.class));
			break;
		case R.id.personal_rl_user_period:
			startActivity(new Intent(getActivity(), UserDisturbancePeriodActivity.class));
			break;
		case R.id.personal_rl_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.personal_btn_message:
			startActivity(new Intent(getActivity(), PushMessageActivity.class));
			break;
		}
	}
}
