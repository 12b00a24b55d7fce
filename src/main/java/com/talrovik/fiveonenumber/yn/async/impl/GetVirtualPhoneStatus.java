/*
 * Request task that turns the data field of the JSON response into one VirtualPhone object with
 * mGson. The URL joins the service base and an endpoint path.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVirtualPhoneStatus extends AsyncTaskBase<VirtualPhone> {

	public GetVirtualPhoneStatus(AsyncCallBack<VirtualPhone> mAsyncCallBack, Context context) {
		super(mAsyncCallBack, context);
	}

	@Override
	protected VirtualPhone parseResult(String result) {
		VirtualPhone virtualPhone;
		String data = "";
		try {
			// If result is not JSON or has no data string, mState is set to a failure state with a
			// message. The empty data string then makes Gson return null.
			data = new JSONObject(result).getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
			mState = State.FAILURE.setMsg("数据异常！");
		}
		// The TypeToken supplies the target type; for a non-generic class like this,
		// VirtualPhone.class would give Gson the same information.
		virtualPhone = mGson.fromJson(data,
				new TypeToken<VirtualPhone>() {
				}.getType());
		return virtualPhone;
	}

	@Override
	protected String getUrl() {
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212","/getUserVirtualphoneStatus");
	}
}
