/*
 * Async task that checks a bind code with the service's checkBindCode call and reports the outcome
 * as a Boolean.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

/**
 * Checks the code sent to a phone before it is bound (userNo, checkCode).
 */
public class VerifyBindPhone extends AsyncTaskBase<Boolean> {

	public VerifyBindPhone(AsyncCallBack<Boolean> mAsyncCallBack, Context context) {
		super(mAsyncCallBack, context);
	}

	@Override
	protected Boolean parseResult(String result) {
		// The reply text is ignored; the result is true only when the base class has set mState to
		// SUCCESS.
		return mState == State.SUCCESS ? true : false;
	}

	@Override
	protected String getUrl() {
		// The service base path joined with the checkBindCode call.
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212","/checkBindCode");
	}
}
