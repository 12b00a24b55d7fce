/*
 * Shows the user's quiet periods, fetched from the server on every resume, so a period added in
 * AddDisturbancePeriod appears on return. The reply is split into two lists, dates and times, each
 * drawn by its own adapter. The radio group chooses which list is visible. The add button passes
 * the kind currently shown.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.adapter.PeriodDateAdapter;
import com.talrovik.fiveonenumber.yn.adapter.PeriodTimeAdapter;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.UserPeriodGet;
import com.talrovik.fiveonenumber.yn.model.UserPeriod;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 免打扰时段: the user's quiet periods from the server, dates and times on their own tabs; add
 * opens AddDisturbancePeriod for the shown kind ("period_type" 0 dates, 1 times).
 */
public class UserDisturbancePeriodActivity extends BaseActivity {
	@ViewAnnotation(id = R.id.personal_iv_period_back, onClick = "onClick")
	private ImageView mivBack;
	@ViewAnnotation(id = R.id.personal_rg_periods, onCheckedChange = "onKind")
	private RadioGroup mrgPeriods;
	@ViewAnnotation(id = R.id.personal_lv_disturbance_period_date)
	private ListView mlvDates;
	@ViewAnnotation(id = R.id.personal_lv_disturbance_period_time)
	private ListView mlvTimes;
	@ViewAnnotation(id = R.id.personal_btn_add_period, onClick = "onClick")
	private Button mbtnAdd;

	/**
	 * Both lists belong to this screen and are handed to the adapters in onCreate; the callback
	 * refills them in place.
	 */
	private final List<UserPeriod> mDates = new ArrayList<UserPeriod>();
	private final List<UserPeriod> mTimes = new ArrayList<UserPeriod>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_disturbance_period);
		mlvDates.setAdapter(new PeriodDateAdapter(this, mDates, R.layout.adapter_disturbance_period_item));
		mlvTimes.setAdapter(new PeriodTimeAdapter(this, mTimes, R.layout.adapter_disturbance_period_item));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request carries the user number and the virtual number and is sent with the user
		// key.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userNo", HandleBaseData.getUserNumber());
		params.put("virtualPhone", HandleBaseData.getVirtualPhone());
		new UserPeriodGet(new AsyncCallBack<List<UserPeriod>>() {
			@Override
			public void callback(State state, List<UserPeriod> periods) {
				// Both lists are cleared on every reply, so a null list leaves both tabs empty.
				mDates.clear();
				mTimes.clear();
				if (periods != null) {
					// A periodFlag of "1" goes to times; any other value, null included, goes to
					// dates.
					for (UserPeriod p : periods) {
						("1".equals(p.getPeriodFlag()) ? mTimes : mDates).add(p);
					}
				}
				((PeriodDateAdapter) mlvDates.getAdapter()).notifyDataSetChanged();
				((PeriodTimeAdapter) mlvTimes.getAdapter()).notifyDataSetChanged();
			}
		}, this).setNeedDialog(false, null).postExecute(params, HandleBaseData.getUserKey());
	}

	private boolean showsTimes() {
		// True only when the time radio is checked; any other id, or none checked, counts as
		// dates.
		return mrgPeriods.getCheckedRadioButtonId() == R.id.personal_rb_time_period;
	}

	void onKind(RadioGroup group, int checkedId) {
		// Exactly one of the two lists is visible. The arguments are ignored and the group is read
		// again.
		mlvDates.setVisibility(showsTimes() ? View.GONE : View.VISIBLE);
		mlvTimes.setVisibility(showsTimes() ? View.VISIBLE : View.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_iv_period_back:
			finish();
			break;
		case R.id.personal_btn_add_period:
			// "period_type" is 1 when the times tab is showing and 0 otherwise.
			startActivity(new Intent(this, AddDisturbancePeriod.class).putExtra("period_type", showsTimes() ? 1 : 0));
			break;
		}
	}
}
