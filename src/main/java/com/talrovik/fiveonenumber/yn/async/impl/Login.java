/*
 * Request task that decodes a User from the data field of the JSON response with mGson. The URL
 * joins the service base and an endpoint path.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.model.User;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AsyncTaskBase<User> {

	public Login(AsyncCallBack<User> mAsyncCallBack, Context context) {
		super(mAsyncCallBack, context);
	}

	@Override
	protected User parseResult(String result) {
		User user;
		String data = "";
		try {
			// When the data string cannot be read, mState becomes a failure with a message. Data
			// stays empty, which Gson turns into a null User.
			data = new JSONObject(result).getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
			mState = State.FAILURE.setMsg("数据异常！");
		}
		// The TypeToken tells Gson to build a User from the data string.
		user = mGson.fromJson(data, new TypeToken<User>() {
		}.getType());
		return user;
	}

	@Override
	protected String getUrl() {
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212", "/login");
	}

}
