/*
 * Request task with no result value; its URL is StringUtil.concat of the service base and an
 * endpoint path.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

public class UserPeriodDelete extends AsyncTaskBase<Void> {

	public UserPeriodDelete(AsyncCallBack<Void> mAsyncCallBack, Context context) {
		super(mAsyncCallBack, context);
	}

	/**
	 * Void allows only null, so the response text is discarded.
	 */
	@Override
	protected Void parseResult(String result) {
		return null;
	}

	@Override
	protected String getUrl() {
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212","/delUserPeriodinfo");
	}
}
