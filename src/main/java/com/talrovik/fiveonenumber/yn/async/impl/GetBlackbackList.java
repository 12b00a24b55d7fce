/*
 * Request task that decodes the data field of the JSON response into a list of BlackPhone entries
 * through mGson. The URL joins the service base and an endpoint path.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.model.BlackPhone;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBlackbackList extends AsyncTaskBase<List<BlackPhone>> {

	public GetBlackbackList(AsyncCallBack<List<BlackPhone>> mAsyncCallBack, Context context) {
		super(mAsyncCallBack, context);
	}

	@Override
	protected List<BlackPhone> parseResult(String result) {
		List<BlackPhone> list;
		String data = "";
		try {
			// On a parse error, mState becomes a failure carrying a message and data remains
			// empty. Gson maps that empty string to null, so callers must handle a null list.
			data = new JSONObject(result).getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
			mState = State.FAILURE.setMsg("数据异常！");
		}
		// The TypeToken subclass captures List<BlackPhone> so each element is built as a
		// BlackPhone object.
		list = mGson.fromJson(data, new TypeToken<List<BlackPhone>>() {
		}.getType());
		return list;
	}

	@Override
	protected String getUrl() {
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212","/getUserBlacklist");
	}
}
