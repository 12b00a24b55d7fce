/*
 * Request task whose URL is one literal string, not built with StringUtil.concat like the sibling
 * tasks.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;

public class RequestCall extends AsyncTaskBase<Boolean> {

	public RequestCall(AsyncCallBack<Boolean> mAsyncCallBack, Context context) {
		super(mAsyncCallBack, context);
	}

	/**
	 * Always returns null; the body is never examined, so callers get no Boolean value.
	 */
	@Override
	protected Boolean parseResult(String result) {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://www.service.example/vpn/MobileService1212/receiverCalledno";
	}
}
