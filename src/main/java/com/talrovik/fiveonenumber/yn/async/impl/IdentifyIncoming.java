/*
 * Request task that reduces the response to a Boolean: whether the integer in its data field is
 * positive. The URL joins the service base and an endpoint path.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyIncoming extends AsyncTaskBase<Boolean> {

	public IdentifyIncoming(AsyncCallBack<Boolean> mAsyncCallBack, Context context) {
		super(mAsyncCallBack, context);
	}

	@Override
	protected String getUrl() {
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212","/calledno");
	}

	@Override
	protected Boolean parseResult(String result) {
		try {
			// getInt also accepts a numeric string. A data value of 2 gives true; 0 or -1 falls
			// through to false, and so does a missing or non-numeric field.
			int type = new JSONObject(result).getInt("data");
			if (type > 0)return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

}
