/*
 * startCall normalises the number, stores it with the chosen VirtualPhone and runs the checks in
 * order, stopping at the first that fails; both checkers are given the same callback the caller
 * passed in. CalledNumberGenertor picks the CallType and call branches on it, while dial is the
 * only place that starts the call and reports SUCCESS.
 */
package com.talrovik.fiveonenumber.yn.service.dial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.RequestCall;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls a number through the user's 51 number. The number, airplane mode and the 51 number's state
 * are checked in turn, and each failure reaches the callback with its message. A personal number
 * (HARD_CALL) dials the prefix and the number; a data call first tells the server the number,
 * then dials the access number.
 */
public class Caller {
	Activity mActivity;
	ICommonCallback<String> mCallback;
	String mCalledNumber;
	VirtualPhone mVirtualPhone;

	public Caller(Activity activity, ICommonCallback<String> callback) {
		mActivity = activity;
		mCallback = callback;
	}

	public void startCall(String number, VirtualPhone virtualPhone) {
		// Every non-digit is dropped, so "+86 138-0000-1111" becomes "8613800001111"; null becomes
		// the empty string, which the checker then sees.
		mCalledNumber = number == null ? "" : number.replaceAll("[\\D]", "");
		mVirtualPhone = virtualPhone;
		if (!new PhoneNumberChecker(mCallback).check(mCalledNumber)) {
			return;
		}
		if (virtualPhone == null) {
			mCallback.callback(State.FAILURE.setMsg("您尚未开通此业务"), null);
			return;
		}
		// Reads the global airplane flag, treating a missing setting as off (0).
		if (Settings.System.getInt(mActivity.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
			mCallback.callback(State.FAILURE.setMsg("要拨打电话，请先关闭飞行模式!"), null);
			return;
		}
		if (new NumberStateChecker(mCallback).checkState(virtualPhone)) {
			new CalledNumberGenertor(mActivity, new GenertorCallback() {
				@Override
				public void callback(CallType type) {
					call(type);
				}
			}).genertor(virtualPhone);
		}
	}

	void call(CallType type) {
		// The called number is handed to HandleBaseData before either branch dials; a failed
		// data-call request resets it to empty.
		HandleBaseData.setCalledNumber(mCalledNumber);
		switch (type) {
		case HARD_CALL:
			dial(type.getPrefixCode() + mCalledNumber);
			break;
		case DATA_CALL:
		case DTMF_DATA_CALL:
			// Kept in a final local so the request callback can still dial it after the server
			// answers.
			final String accessCode = type.getAccessCode();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userNo", HandleBaseData.getUserNumber());
			params.put("virtualPhone", mVirtualPhone.getVirtualPhone());
			params.put("calledNo", mCalledNumber);
			// The server gets the user, the 51 number and the called number first; only a SUCCESS
			// answer dials the access code, and any other state goes to the callback unchanged.
			new RequestCall(new AsyncCallBack<Boolean>() {
				@Override
				public void callback(State state, Boolean t) {
					if (state == State.SUCCESS) {
						dial(accessCode);
					} else {
						HandleBaseData.setCalledNumber("");
						mCallback.callback(state, null);
					}
				}
			}, mActivity).postExecute(params, HandleBaseData.getUserKey());
			break;
		}
	}

	void dial(String dialNumber) {
		// ACTION_CALL places the call at once without the dialer's confirmation; the callback then
		// gets SUCCESS and the exact string dialled.
		mActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialNumber)));
		mCallback.callback(State.SUCCESS, dialNumber);
	}
}
