/*
 * Request task that decodes the data field of the JSON response into a list of Area objects with
 * mGson. The URL is StringUtil.concat of the service base and an endpoint path.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.model.Area;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAttributions extends AsyncTaskBase<List<Area>> {

	public GetAttributions(AsyncCallBack<List<Area>> mAsyncCallBack, Context context) {
		super(mAsyncCallBack, context);
	}

	@Override
	protected List<Area> parseResult(String result) {
		List<Area> areas;
		String data = "";
		try {
			// When result lacks a data string or is not JSON, mState is replaced by a failure
			// state with a message. Data stays empty, so Gson returns null, not an empty list.
			data = new JSONObject(result).getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
			mState = State.FAILURE.setMsg("数据异常！");
		}
		// The anonymous TypeToken keeps the generic List<Area> type at runtime, so Gson builds
		// Area elements, not untyped maps.
		areas = mGson.fromJson(data, new TypeToken<List<Area>>() {
		}.getType());
		return areas;
	}

	@Override
	protected String getUrl() {
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212","/getAreaList");
	}
}
