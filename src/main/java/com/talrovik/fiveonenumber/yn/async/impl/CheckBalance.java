/*
 * Request task that hands back the data field of the JSON response as a raw String. Its URL joins
 * the service base and an endpoint path.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBalance extends AsyncTaskBase<String> {

	public CheckBalance(AsyncCallBack<String> mAsyncCallBack, Context context) {
		super(mAsyncCallBack, context);
	}

	@Override
	protected String parseResult(String result) {
		String data = "";
		// A parse failure here only prints the stack trace and does not touch mState, so the
		// caller gets an empty string, not an error state.
		try {
			data = new JSONObject(result).getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected String getUrl() {
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212","/getUserFee");
	}
}
