/*
 * Request task that turns the data field of the JSON response into a list of strings. It splits
 * that field on the pipe character and drops blank pieces. The URL joins the service base and an
 * endpoint path.
 */
package com.talrovik.fiveonenumber.yn.async.impl;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.AsyncTaskBase;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Get51Numbers extends AsyncTaskBase<List<String>>{

	public Get51Numbers(AsyncCallBack<List<String>> mAsyncCallBack,Context context) {
		super(mAsyncCallBack,context);
	}

	@Override
	protected List<String> parseResult(String result) {	
		String data = "";
		try {
			data = new JSONObject(result).getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// split takes a regex, so the pipe is escaped. For data " 1001||1002 ", trimming and
		// splitting give 1001, an empty piece and 1002, and the loop keeps 1001 and 1002.
		String[] virtualnumbers =  data.trim().split("\\|");
		List<String> numbers = new ArrayList<>();
		for (int i=0;i<virtualnumbers.length;i++) {
			// An empty data string splits into one empty element, which reaches this check before
			// it could be added.
			if (!StringUtil.isEmpty(virtualnumbers[i])) {
				numbers.add(virtualnumbers[i]);
			}
		}
		return numbers;
	}

	@Override
	protected String getUrl() {
		return StringUtil.concat("http://www.service.example/vpn/MobileService1212","/queryVirtualList");
	}		
}
