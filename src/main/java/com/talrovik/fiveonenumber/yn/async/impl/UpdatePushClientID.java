package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdatePushClientID extends AsyncTaskBase<Boolean> {

	Map<String, Object> param = new HashMap<>();
	private Context mContext;
	
	public UpdatePushClientID(AsyncCallBack<Boolean> mAsyncCallBack,Context context) {
		super(mAsyncCallBack,context);
		mContext = context;
	}

	@Override
	protected Boolean parseResult(String result) {
		return true;
	}

	void setParams(String clientId, String userKey) {
	}

	@Override
	protected String getUrl() {
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212","/receiveYouMeng");
	}
}
