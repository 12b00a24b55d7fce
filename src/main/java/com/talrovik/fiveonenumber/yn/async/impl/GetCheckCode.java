/*
 * Request task whose URL joins the service base and an endpoint path. parseResult ignores the body
 * and returns null, so any outcome must come from the superclass state.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

public class GetCheckCode extends AsyncTaskBase<String> {

	public GetCheckCode(AsyncCallBack<String> mAsyncCallBack, Context context) {
		super(mAsyncCallBack, context);
	}

	@Override
	protected String parseResult(String result) {
		return null;
	}

	@Override
	protected String getUrl() {
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212","/getCheckCode");
	}
}
