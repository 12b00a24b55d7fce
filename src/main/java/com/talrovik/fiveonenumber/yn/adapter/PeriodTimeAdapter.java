/*
 * Lists daily time periods, each with a delete button. Start and end are raw strings: the first
 * two characters are joined to the rest by a colon. Both tips start with the same-day label. When
 * DateFormat.compare_time returns 1 for the displayed start and end, the end tip switches to the
 * next-day label. Delete sends the user number, virtual number and period id. It removes the
 * captured period on success and otherwise toasts the state's message.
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

public class PeriodTimeAdapter extends MyBaseAdapter<UserPeriod> {	
	
	private Context mContext;
	public PeriodTimeAdapter(Context context, List<UserPeriod> data, int resource) {
		super(context, data, resource);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			viewHolder = new ViewHolder();
			viewHolder.tvStarttime = (TextView) convertView.findViewById(R.id.period_tv_starttime);
			viewHolder.tvEndtime = (TextView) convertView.findViewById(R.id.period_tv_endtime);
			viewHolder.tvStarttimeTips = (TextView) convertView.findViewById(R.id.period_tv_starttime_tips);
			viewHolder.tvEndtimeTips = (TextView) convertView.findViewById(R.id.period_tv_endtime_tips);
			viewHolder.btnDelete = (Button) convertView.findViewById(R.id.period_btn_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final UserPeriod period = getItem(position);
		String startTime = period.getStartTime();
		String endTime = period.getEndTime();
		
		// For example, a raw value 2230 becomes 22:30 and 0600 becomes 06:00. The value needs at
		// least two characters for substring(0, 2).
		viewHolder.tvStarttime.setText(startTime.substring(0, 2) + ":" + startTime.substring(2));
		viewHolder.tvEndtime.setText(endTime.substring(0, 2) + ":" + endTime.substring(2));
		// Both tips are reset on every bind so a recycled row does not keep the next-day label
		// from an earlier period.
		viewHolder.tvStarttimeTips.setText("当日");
		viewHolder.tvEndtimeTips.setText("当日");
		// The check reads back the formatted texts just set, not the raw strings. Only a result of
		// exactly 1 switches the end tip; any other result leaves the same-day label.
		if( 1== DateFormat.compare_time(viewHolder.tvStarttime.getText().toString(), viewHolder.tvEndtime.getText().toString())){
			viewHolder.tvEndtimeTips.setText("次日");
		}
		
		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The map holds only identifying numbers and the period id. The user key goes to
				// postExecute separately.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userNo", HandleBaseData.getUserNumber());
				params.put("virtualPhone", HandleBaseData.getVirtualPhone());
				params.put("id", period.getId());
				new UserPeriodDelete(new AsyncCallBack<Void>(){
					
					@Override
					public void callback(State state, Void t) {
						if(state == State.SUCCESS){
							// The removed object is the period captured at bind time, so the row's
							// current position does not matter.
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
