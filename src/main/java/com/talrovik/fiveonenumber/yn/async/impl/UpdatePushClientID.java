/*
 * Request task whose URL joins the service base and an endpoint path through StringUtil.concat.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

public class UpdatePushClientID extends AsyncTaskBase<Boolean> {

	public UpdatePushClientID(AsyncCallBack<Boolean> mAsyncCallBack,Context context) {
		super(mAsyncCallBack,context);
	}

	/**
	 * Always returns true, whatever the body or mState holds, so this value says nothing about the
	 * response.
	 */
	@Override
	protected Boolean parseResult(String result) {
		return true;
	}

	@Override
	protected String getUrl() {
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212","/receiveYouMeng");
	}
}
