/*
 * Lists dated user periods, each with a start, an end and a delete button. Each raw string is
 * parsed and reformatted through DateFormat, and the first five characters are dropped for the
 * main label. The first four characters of the raw string appear as a separate tip. Delete sends a
 * request with the user number, virtual number and period id. On success the captured period is
 * removed and the list redrawn; on failure a toast shows the state's message.
 */
package com.talrovik.fiveonenumber.yn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.UserPeriodDelete;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.UserPeriod;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.DateFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeriodDateAdapter extends MyBaseAdapter<UserPeriod> {
	/**
	 * Passed as the Context of the delete request. The toast uses the base class's context field.
	 */
	private Context mContext;
	public PeriodDateAdapter(Context context, List<UserPeriod> data, int resource) {
		super(context, data, resource);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			viewHolder = new ViewHolder();
			viewHolder.tvStarttime = (TextView) convertView
					.findViewById(R.id.period_tv_starttime);
			viewHolder.tvEndtime = (TextView) convertView
					.findViewById(R.id.period_tv_endtime);
			viewHolder.tvStarttimeTips = (TextView) convertView
					.findViewById(R.id.period_tv_starttime_tips);
			viewHolder.tvEndtimeTips = (TextView) convertView
					.findViewById(R.id.period_tv_endtime_tips);
			viewHolder.btnDelete = (Button) convertView
					.findViewById(R.id.period_btn_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final UserPeriod period = getItem(position);
		String startTime = period.getStartTime();
		String endTime = period.getEndTime();
		
		// Shows only what follows the first five characters of the reformatted string. The first
		// four characters of the raw string go to the tip view instead.
		viewHolder.tvStarttime.setText("从 " + DateFormat.DateToStr(DateFormat.StrToDate(startTime)).substring(5));
		viewHolder.tvEndtime.setText("至 " + DateFormat.DateToStr(DateFormat.StrToDate(endTime)).substring(5));
		// Both tip substrings require each raw string to have at least four characters, or
		// substring throws.
		viewHolder.tvStarttimeTips.setText(startTime.substring(0, 4));
		viewHolder.tvEndtimeTips.setText(endTime.substring(0, 4));	
		// The listener is replaced on every bind and captures this row's period. The removal on
		// success therefore targets that object, not whatever sits at the position later.
		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userNo", HandleBaseData.getUserNumber());
				params.put("virtualPhone", HandleBaseData.getVirtualPhone());
				params.put("id", period.getId());
				new UserPeriodDelete(new AsyncCallBack<Void>(){
					
					@Override
					public void callback(State state, Void t) {
						if(state == State.SUCCESS){
							// Removal is by object and is followed by a redraw; no toast is shown
							// on success.
							listData.remove(period);
							notifyDataSetChanged();
						}else {
							CustomizeToast.show(context, state.getMsg(), 1);
						}
					}
				}, mContext).setNeedDialog(false, null).postExecute(params, HandleBaseData.getUserKey());
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		public Button btnDelete;
		public TextView tvStarttime, tvEndtime, tvStarttimeTips, tvEndtimeTips;
	}
}
