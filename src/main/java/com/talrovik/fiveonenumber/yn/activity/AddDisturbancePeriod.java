/*
 * Lets the user pick a start and an end for a do-not-disturb period and sends it to the server,
 * either as dates (period_type 0, year/month/day wheels) or as times of day (type 1, hour/minute
 * wheels). Tapping or focusing either text field opens the wheel panel and sets mIsStartTime.
 * confirmPeriod then writes the wheel selection into that field. addPeriod checks both fields,
 * strips their separators and posts them through UserPeriodAdd. The keyboard is suppressed
 * throughout, so the fields are filled only from the wheels, and the year wheel's range and first
 * selection come from the date captured in getCalander.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.UserPeriodAdd;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.DateFormat;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddDisturbancePeriod extends BaseActivity {
	/** 年 */
	@ViewAnnotation(id = R.id.year)
	private WheelView year;
	/** 月 */
	@ViewAnnotation(id = R.id.month)
	private WheelView month;
	/** 日 */
	@ViewAnnotation(id = R.id.day)
	private WheelView day;
	/** 小时 */
	@ViewAnnotation(id = R.id.hour)
	private WheelView hour;
	/** 分 */
	@ViewAnnotation(id = R.id.min)
	private WheelView min;

	@ViewAnnotation(id = R.id.personal_iv_add_period_back, onClick = "onClick")
	private ImageView mivBack;
	@ViewAnnotation(id = R.id.personal_btn_add_period_done, onClick = "onClick")
	private Button mbtnDone;

	/** 添加周期标题 */
	@ViewAnnotation(id = R.id.personal_tv_period_type)
	private TextView mtvPeriodType;
	/** 开始时间 */
	@ViewAnnotation(id = R.id.personal_tv_period_starttime)
	private TextView mtvStartTime;
	/** 结束时间 **/
	@ViewAnnotation(id = R.id.personal_tv_period_endtime)
	private TextView mtvEndTime;
	/** 开始时间。。。 */
	@ViewAnnotation(id = R.id.personal_tv_time_period)
	private TextView mtvTime;

	/** 整个日期选择布局 */
	@ViewAnnotation(id = R.id.personal_ll_period_content)
	private LinearLayout mllPeriodContent;
	/** 选择日期。。。 */
	@ViewAnnotation(id = R.id.personal_ll_period_edit)
	private LinearLayout mllPeriodEdit;

	/** 开始时间输入框 */
	@ViewAnnotation(id = R.id.personal_et_period_starttime)
	private EditText metStartTime;
	/** 结束时间输入框 */
	@ViewAnnotation(id = R.id.personal_et_period_endtime)
	private EditText metEndTime;

	@ViewAnnotation(id = R.id.personal_btn_close_period, onClick = "onClick")
	private Button mbtnClose;
	@ViewAnnotation(id = R.id.personal_btn_confirm_period, onClick = "onClick")
	private Button mbtnConfirm;

	/** 日期类型：0 日期 1 时间 */
	private int mDateType;
	/** 是否为开始时间 */
	private boolean mIsStartTime;

	/** 日历 */
	private int mCurYear = 0;
	/**
	 * These defaults are overwritten by getCalander in init before any wheel is built; mCurMonth
	 * is 0-based like Calendar.MONTH.
	 */
	private int mCurMonth = 0;
	private int mCurDay = 1;
	private int mCurHour = 1;
	private int mCurMin = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_add_period);
		// init runs after setContentView so the layout exists when its views are configured;
		// softInputHidden then suppresses the keyboard for both input fields from the start.
		init();
		softInputHidden();
	}

	private void init() {
		// A missing extra defaults to 0, meaning dates; any other value gets the time labels
		// below, but initDatePick only builds wheels for 0 and 1.
		mDateType = getIntent().getIntExtra("period_type", 0);
		// getCalander has to come first, because initDatePick centres the year wheel and
		// preselects every wheel from the captured date and time.
		getCalander();
		initDatePick();
		mtvPeriodType.setText(mDateType == 0 ? "日期设置" : "时间设置");
		mtvStartTime.setText(mDateType == 0 ? "开始日期:" : "开始时间:");
		mtvEndTime.setText(mDateType == 0 ? "结束日期:" : "结束时间:");
		mtvTime.setText(mDateType == 0 ? "开始日期" : "开始时间");
		metStartTime.setHint(mDateType == 0 ? "设置开始日期" : "设置开始时间");
		metEndTime.setHint(mDateType == 0 ? "设置结束日期" : "设置结束时间");
		metStartTime.setOnFocusChangeListener(focusChangeListener);
		metEndTime.setOnFocusChangeListener(focusChangeListener);
		metStartTime.setOnClickListener(clickListener);
		metEndTime.setOnClickListener(clickListener);
	}

	/**
	 * A click opens the picker panel and records which field confirmPeriod will fill; it is needed
	 * because tapping a field that already has focus triggers no new focus change.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			softInputHidden();
			mllPeriodContent.setVisibility(View.VISIBLE);
			mllPeriodEdit.setVisibility(View.VISIBLE);
			if (v.getId() == R.id.personal_et_period_starttime) {
				mIsStartTime = true;
				mtvTime.setText(mDateType == 0 ? "开始日期" : "开始时间");
			} else if (v.getId() == R.id.personal_et_period_endtime) {
				mIsStartTime = false;
				mtvTime.setText(mDateType == 0 ? "结束日期" : "结束时间");
			}
		}
	};

	/**
	 * Opens the panel on any focus change, including focus loss, but only a gain of focus switches
	 * mIsStartTime and the panel caption.
	 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			softInputHidden();
			mllPeriodContent.setVisibility(View.VISIBLE);
			mllPeriodEdit.setVisibility(View.VISIBLE);
			if (hasFocus
					&& v.getId() == R.id.personal_et_period_starttime) {
				mIsStartTime = true;
				mtvTime.setText(mDateType == 0 ? "开始日期" : "开始时间");
			} else if (hasFocus
					&& v.getId() == R.id.personal_et_period_endtime) {
				mIsStartTime = false;
				mtvTime.setText(mDateType == 0 ? "结束日期" : "结束时间");
			}
		}
	};

	/** 日历 */
	private void getCalander() {
		// Captures the current date and time once; Calendar.MONTH is 0-based, so August is stored
		// as 7.
		Calendar cal = Calendar.getInstance();
		mCurYear = cal.get(Calendar.YEAR);
		mCurMonth = cal.get(Calendar.MONTH);
		mCurDay = cal.get(Calendar.DATE);
		mCurHour = cal.get(Calendar.HOUR_OF_DAY);
		mCurMin = cal.get(Calendar.MINUTE);
	}

	private void initDatePick() {
		if (mDateType == 0) {
			// The year wheel spans ten years either side of now, e.g. 2014 to 2034 for 2024, so
			// wheel index i means year mCurYear - 10 + i; scrollListener and confirmPeriod undo
			// the same offset.
			NumericWheelAdapter yearAdapter = new NumericWheelAdapter(
					this, mCurYear - 10, mCurYear + 10);
			yearAdapter.setLabel("年");
			year.setViewAdapter(yearAdapter);
			year.setCyclic(true);
			year.addScrollingListener(scrollListener);

			// Month index i means month i + 1, which is why the 0-based mCurMonth can be used
			// directly as the index below.
			NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
					this, 1, 12, "%02d");
			monthAdapter.setLabel("月");
			month.setViewAdapter(monthAdapter);
			month.setCyclic(true);
			month.addScrollingListener(scrollListener);

			// Calendar 的月份从 0 开始，getDay 需要 1-12
			initDay(mCurYear, mCurMonth + 1);
			day.setCyclic(true);
			year.setVisibility(View.VISIBLE);
			month.setVisibility(View.VISIBLE);
			day.setVisibility(View.VISIBLE);
			year.setVisibleItems(7);
			month.setVisibleItems(7);
			day.setVisibleItems(7);
			// Index 10 is always the current year, e.g. 2024 - 2014; the day index is day - 1
			// because the day wheel starts at 1.
			year.setCurrentItem(mCurYear - (mCurYear - 10));
			month.setCurrentItem(mCurMonth);
			day.setCurrentItem(mCurDay - 1);

		} else if (mDateType == 1) {
			// The hour and minute wheels start at 0, so wheel index i means value i.
			NumericWheelAdapter hourAdapter = new NumericWheelAdapter(
					this, 0, 23, "%02d");
			hourAdapter.setLabel("时");
			hour.setViewAdapter(hourAdapter);
			hour.setCyclic(true);
			hour.addScrollingListener(scrollListener);

			NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(
					this, 0, 59, "%02d");
			minuteAdapter.setLabel("分");
			min.setViewAdapter(minuteAdapter);
			min.setCyclic(true);
			min.addScrollingListener(scrollListener);

			hour.setVisibility(View.VISIBLE);
			min.setVisibility(View.VISIBLE);
			hour.setVisibleItems(7);
			min.setVisibleItems(7);
			hour.setCurrentItem(mCurHour);
			min.setCurrentItem(mCurMin);
		}
	}

	/**
	 * 添加滚动监听
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Runs after any wheel stops and rebuilds the day wheel so its length fits the
			// selected year and month, e.g. February 2023 gives 28 days.
			int n_year = year.getCurrentItem() + (mCurYear - 10);// 年
			int n_month = month.getCurrentItem() + 1;// 月
			initDay(n_year, n_month);
		}
	};

	/**
	 * 根据年 , 月 来计算 天 的数量
	 * 
	 * @param yearNum 年
	 * @param monthNum 月 (1-12)
	 */
	private void initDay(int yearNum, int monthNum) {
		// Replaces the whole day adapter with days 1 to the month's length, each shown two digits
		// wide.
		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(this,
				1, getDay(yearNum, monthNum), "%02d");
		dayAdapter.setLabel("日");
		day.setViewAdapter(dayAdapter);
	}

	/** 判断每个月多少天 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean isLeapYear = false;
		// A year counts as leap when it is divisible by 4, e.g. 2024 gives February 29 days and
		// 2023 gives 28.
		switch (year % 4) {
		case 0:
			isLeapYear = true;
			break;
		default:
			isLeapYear = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = isLeapYear ? 29 : 28;
			break;
		// Any month value outside 1 to 12 also falls through to 30.
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Target of the onClick name in the view annotations for back, done, close and confirm; close
	 * hides the panel without touching either field.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.personal_iv_add_period_back:
			finish();
			break;
		case R.id.personal_btn_add_period_done:
			addPeriod();
			break;
		case R.id.personal_btn_close_period:
			mllPeriodContent.setVisibility(View.GONE);
			mllPeriodEdit.setVisibility(View.GONE);
			break;
		case R.id.personal_btn_confirm_period:
			confirmPeriod();
			break;
		default:
			break;
		}
	}

	/** 添加周期 */
	private void addPeriod() {
		String startTime = metStartTime.getText().toString();
		String endTime = metEndTime.getText().toString();
		// The checks run in this order so that only one message shows: both empty, then start
		// empty, then end empty.
		if (StringUtil.isEmpty(startTime) && StringUtil.isEmpty(endTime)) {
			CustomizeToast.show(this, mDateType == 0 ? "你还没有设置开始日期" : "你还没有设置开始时间",
					1);
			return;
		}
		if (StringUtil.isEmpty(startTime)) {
			CustomizeToast.show(this, mDateType == 0 ? "请设置开始日期" : "请设置开始时间",
					1);
			return;
		}
		if (StringUtil.isEmpty(endTime)) {
			CustomizeToast.show(this, mDateType == 0 ? "请设置结束日期" : "请设置结束时间",
					1);
			return;
		}

		// Separators are stripped to match the form noted on the startTime and endTime parameters,
		// e.g. 2014/08/12 becomes 20140812 and 11:14 becomes 1114.
		if (mDateType == 0) {
			startTime = startTime.replaceAll("/", "");
			endTime = endTime.replaceAll("/", "");
		} else {
			startTime = startTime.replaceAll(":", "");
			endTime = endTime.replaceAll(":", "");
		}

		// checkDateValid reads the fields again with their separators, not these stripped copies;
		// a result of 1 means the start is after the end, and for time periods it returns -1, so
		// this check passes.
		if (checkDateValid() == 1) {
			CustomizeToast.show(this, mDateType == 0 ? "开始日期不能大于结束日期" : "开始时间不能大于结束时间",
					1);
			return;
		}

		// 添加一个周期
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userNo", HandleBaseData.getUserNumber());
		params.put("virtualPhone", HandleBaseData.getVirtualPhone());
		// Call and SMS limits are always sent as on for a new period.
		params.put("callLimit", "1");// 是否开启了通话限制
		params.put("smsLimit", "1");// 是否开启短信限制
		params.put("periodFlag", mDateType + "");// 0 日期 1 时间
		params.put("startTime", startTime);// yyyymmdd as 20140812, hhmm as 1114
		params.put("endTime", endTime);// yyyymmdd as 20140812, hhmm as 1114

		// The server's message is shown whatever the outcome, and only SUCCESS closes the screen,
		// so after a failed post the entered values stay in place for another try.
		new UserPeriodAdd(new AsyncCallBack<Void>() {

			@Override
			public void callback(State state, Void t) {
				CustomizeToast.show(AddDisturbancePeriod.this, state.getMsg(),
						1);
				if (state == State.SUCCESS) {
					finish();
				}
			}
		}, this).setNeedDialog(false, null).postExecute(params,
				HandleBaseData.getUserKey());
	}

	/** 确定日期 */
	private void confirmPeriod() {
		// All five wheels are read whatever the type; only the date group or the time group is
		// used below.
		int n_year = year.getCurrentItem() + (mCurYear - 10);// 年
		int n_month = month.getCurrentItem() + 1;// 月
		int n_day = day.getCurrentItem() + 1;// 日
		int n_hour = hour.getCurrentItem();// 小时
		int n_min = min.getCurrentItem();// 分

		StringBuilder date = new StringBuilder();
		if (mDateType == 0) {
			// Numbers below 10 are zero-padded, e.g. 2024, 8, 5 gives 2024/08/05, and hour 9,
			// minute 3 gives 09:03.
			date.append(n_year)
					.append("/")
					.append(n_month < 10 ? ("0" + n_month) : n_month)
					.append("/")
					.append(n_day < 10 ? ("0" + n_day) : n_day)
					.toString();
			// mIsStartTime, set by the field listeners, decides which field receives the text.
			if (mIsStartTime) {
				metStartTime.setText(date);
			} else {
				metEndTime.setText(date);
			}
		} else if (mDateType == 1) {
			date.append(n_hour < 10 ? ("0" + n_hour) : n_hour)
					.append(":")
					.append(n_min < 10 ? ("0" + n_min) : n_min)
					.toString();
			if (mIsStartTime) {
				metStartTime.setText(date);
			} else {
				metEndTime.setText(date);
			}
		}

		// The panel stays open while the dates are out of order so the user can adjust the wheels;
		// otherwise it closes. Only date periods can fail here, since checkDateValid gives -1 for
		// times.
		if (metStartTime.getText() != null && metEndTime.getText() != null
				&& checkDateValid() == 1) {
			CustomizeToast.show(this, mDateType == 0 ? "开始日期不能大于结束日期" : "开始时间不能大于结束时间",
					1);
		} else {
			mllPeriodContent.setVisibility(View.GONE);
			mllPeriodEdit.setVisibility(View.GONE);
		}
	};

	private int checkDateValid() {
		String startTime = metStartTime.getText().toString();
		String endTime = metEndTime.getText().toString();
		// For dates, both callers treat a compare_date result of 1 as a start later than the end.
		int valId = mDateType == 0 ? DateFormat.compare_date(startTime, endTime)
				: -1;
		return valId;
	}

	private void softInputHidden() {
		// There are two layers: the window mode keeps the keyboard hidden, and the reflective
		// setShowSoftInputOnFocus(false) stops it opening when a field gains focus. Any exception
		// from the lookup or the call is swallowed, leaving only the window mode in effect.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		try {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			setShowSoftInputOnFocus = cls.getMethod(
					"setShowSoftInputOnFocus", boolean.class);
			setShowSoftInputOnFocus.setAccessible(true);
			setShowSoftInputOnFocus.invoke(metEndTime, false);
			setShowSoftInputOnFocus.invoke(metStartTime, false);
		} catch (Exception e) {
		}
	}
}
