/*
 * Lists the free 51 numbers of one area a page at a time and lets a logged-in user claim one.
 * onCreate binds the adapter to the shared mNumbers list, then fetches the numbers for the area
 * id. showPage only moves the window the adapter shows, and onNumber offsets the tapped row by
 * that window's start. A claim passes through a confirm dialog to receive, which stores the
 * returned user and opens the naming screen.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.adapter.VirtualNumbersListAdapter;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.Get51Numbers;
import com.talrovik.fiveonenumber.yn.async.impl.Receive51Number;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.User;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The free 51 numbers of the area ("areaId", "areaName" extras), five at a time; "换一批" shows
 * the next five. Taking one needs a logged-in user, then RegisterNameActivity shows it. Without an
 * area the area list comes first.
 */
public class Choose51NumberActivity extends BaseActivity {
	private static final int PAGE = 5;

	@ViewAnnotation(id = R.id.choosenumber_btn_back, onClick = "onClick")
	private Button mbtnBack;
	@ViewAnnotation(id = R.id.choosenumber_tv_attribution, onClick = "onClick")
	private TextView mtvAttribution;
	@ViewAnnotation(id = R.id.choosenumber_btn_refresh, onClick = "onClick")
	private Button mbtnRefresh;
	@ViewAnnotation(id = R.id.choosenumber_lv_numbers, onItemClick = "onNumber")
	private ListView mlvNumbers;

	/**
	 * Shared with the adapter, which shows only the slice set by showPage; mFirst is the index of
	 * that slice's first number.
	 */
	private final List<String> mNumbers = new ArrayList<String>();
	private VirtualNumbersListAdapter mAdapter;
	private String mAreaId;
	private int mFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_login_choose_51number);
		mAreaId = getIntent().getStringExtra("areaId");
		mAdapter = new VirtualNumbersListAdapter(this, mNumbers, R.layout.adapter_51numbers_item);
		mlvNumbers.setAdapter(mAdapter);
		// The adapter is set before this area check, so without an area the list is simply empty.
		if (StringUtil.isEmpty(mAreaId)) {
			mtvAttribution.setText("请选择归属地");
			return;
		}
		mtvAttribution.setText(getIntent().getStringExtra("areaName"));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("areaId", mAreaId);
		new Get51Numbers(new AsyncCallBack<List<String>>() {
			@Override
			public void callback(State state, List<String> numbers) {
				if (state == State.SUCCESS && numbers != null) {
					mNumbers.addAll(numbers);
					showPage(0);
				} else {
					CustomizeToast.show(Choose51NumberActivity.this, state.getMsg(), 1);
				}
			}
		}, this).setNeedDialog(true, null).postExecute(params, "YOUR_SYS_USER_KEY");
	}

	private void showPage(int first) {
		// Wraps to the first page once the start runs past the end. With 12 numbers the pages
		// start at 0, 5 and 10, and refresh from 10 asks for 15, which gives 0. The last index is
		// capped at size - 1, so the page at 10 covers 10 and 11. With no numbers the range is 0
		// to -1.
		mFirst = first < mNumbers.size() ? first : 0;
		mAdapter.setPosition(mFirst, Math.min(mFirst + PAGE, mNumbers.size()) - 1);
		mAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choosenumber_btn_back:
			finish();
			break;
		case R.id.choosenumber_tv_attribution:
			// The area screen starts this screen anew with the chosen area's extras, so this
			// instance finishes.
			startActivity(new Intent(this, ChooseAttributionsActivity.class));
			finish();
			break;
		case R.id.choosenumber_btn_refresh:
			showPage(mFirst + PAGE);
			break;
		}
	}

	void onNumber(AdapterView<?> parent, View view, int position, long id) {
		// The row position is relative to the page, so on the page starting at 5 the third row
		// (position 2) is mNumbers index 7.
		final String number = mNumbers.get(mFirst + position);
		// Without a user key the login screen opens and nothing is claimed; the user must tap the
		// number again after logging in.
		if (StringUtil.isEmpty(HandleBaseData.getUserKey())) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		new CustomizeDialog(this).configAlertDialog(false, "领取这个51号码？", StringUtil.genericPhone(number), "领取", "取消",
				new CustomizeDialog.OnPositiveClickListener() {
					@Override
					public void onclick(View v) {
						receive(number);
					}
				}, null).show();
	}

	private void receive(String number) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userNo", HandleBaseData.getUserNumber());
		params.put("virtualPhone", number);
		params.put("areaId", mAreaId);
		new Receive51Number(new AsyncCallBack<User>() {
			@Override
			public void callback(State state, User user) {
				if (state == State.SUCCESS && user != null) {
					HandleBaseData.saveUserInfo(Choose51NumberActivity.this, user);
					startActivity(new Intent(Choose51NumberActivity.this, RegisterNameActivity.class));
					finish();
				} else {
					CustomizeToast.show(Choose51NumberActivity.this, state.getMsg(), 1);
				}
			}
		}, this).setNeedDialog(false, null).postExecute(params, HandleBaseData.getUserKey());
	}
}
