/*
 * Shows the current user's blacklist, fetched from the server for the stored user number and
 * virtual phone, and opens a screen for adding entries. The list is requested in onCreate and
 * again whenever the add screen returns RESULT_OK; each successful request builds a new adapter
 * over the returned list. A no-data text appears whenever the result is null or empty, whether the
 * request succeeded or failed.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.adapter.BlacklistAdapter;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.GetBlackbackList;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.BlackPhone;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlacklistActivity extends BaseActivity {

	/**
	 * Passed when opening the add screen; onActivityResult checks only resultCode, not this value.
	 */
	private static final int REQUEST_CODE_ADD_BLACKPHONE = 0x1;

	@ViewAnnotation(id = R.id.personal_blacklist_btn_back, onClick = "onClick")
	private Button mbtnBack;
	@ViewAnnotation(id = R.id.personal_blacklist_btn_add, onClick = "onClick")
	private Button mbtnAdd;
	@ViewAnnotation(id = R.id.personal_blacklist_lv_list)
	private ListView mlvBlacklist;
	@ViewAnnotation(id = R.id.personal_blacklist_tv_nodata)
	private TextView mtvNodata;
	private List<BlackPhone> mBlackPhones;
	private BlacklistAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_blacklist);
		getBlackList();
	}

	/**
	 * Authenticates with the stored user key and runs without a progress dialog.
	 */
	private void getBlackList() {
		Map<String, Object> params = new HashMap<String, Object>();
		String userNumber = HandleBaseData.getUserNumber();
		String virtualNumber = HandleBaseData.getVirtualPhone();
		String userKey = HandleBaseData.getUserKey();
		params.put("userNo", userNumber);
		params.put("virtualPhone", virtualNumber);
		new GetBlackbackList(new AsyncCallBack<List<BlackPhone>>() {

			@Override
			public void callback(State state, List<BlackPhone> result) {

				// Success replaces the list and adapter outright. Failure keeps any previous
				// adapter and toasts the server's message.
				if (state == State.SUCCESS) {
					mBlackPhones = result;
					mAdapter = new BlacklistAdapter(BlacklistActivity.this,
							mBlackPhones, R.layout.adapter_blacklist_item);
					mlvBlacklist.setAdapter(mAdapter);
				} else {
					CustomizeToast.show(BlacklistActivity.this, state.getMsg(),
							Toast.LENGTH_LONG);
				}
				// Called for both outcomes, so a failed request with a null result also shows the
				// empty-list text.
				updateListView(result);
			}
		}, this).setNeedDialog(false, null).postExecute(params, userKey);
	}

	// 监听各个按纽的事件

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.personal_blacklist_btn_back:
			finish();
			break;
		case R.id.personal_blacklist_btn_add:
			goAddBlackPhone();
			break;
		}
	}

	private void goAddBlackPhone() {
		this.startActivityForResult(
				new Intent().setClass(this,
						AddContactToBlacklistActivity.class),
				REQUEST_CODE_ADD_BLACKPHONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result triggers a full reload; other result codes leave the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			getBlackList();
		}
	}

	/**
	 * Only toggles the text; the ListView's own visibility is never changed.
	 */
	public void updateListView(List<BlackPhone> blackPhones) {
		if (blackPhones == null || blackPhones.isEmpty()) {
			mtvNodata.setText("小号君好崇拜你，不怕骚扰，居然没有黑名单人员！");
			mtvNodata.setVisibility(View.VISIBLE);
		} else {
			mtvNodata.setVisibility(View.GONE);
		}
	}

}
