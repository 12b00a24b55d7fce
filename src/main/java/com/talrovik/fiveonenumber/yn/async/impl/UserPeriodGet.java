/*
 * Request task that decodes the data field of the JSON response into a list of UserPeriod objects
 * with mGson. The URL joins the service base and an endpoint path.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.model.UserPeriod;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPeriodGet extends AsyncTaskBase<List<UserPeriod>> {

	public UserPeriodGet(AsyncCallBack<List<UserPeriod>> mAsyncCallBack,
			Context context) {
		super(mAsyncCallBack, context);
	}

	@Override
	protected List<UserPeriod> parseResult(String result) {
		String data = "";
		// If the data string cannot be read, mState becomes a failure with a message. Data remains
		// empty, so the method returns null, not an empty list.
		try {
			data = new JSONObject(result).getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
			mState = State.FAILURE.setMsg("数据异常！");
		}
		// The TypeToken keeps List<UserPeriod> at runtime so Gson builds UserPeriod elements.
		return mGson.fromJson(data, new TypeToken<List<UserPeriod>>() {
		}.getType());
	}

	@Override
	protected String getUrl() {
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212",
				"/getUserPeriodlist");
	}
}
