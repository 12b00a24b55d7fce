/*
 * Binds each CallRecord to a list row showing a direction icon, either the call length or a fixed
 * missed-call label, a date and an HH:mm time. getView inflates a row only when the list offers no
 * recycled one. It then caches the four child views in a ViewHolder kept as the row's tag, and
 * reads that holder back when a row is reused.
 */
package com.talrovik.fiveonenumber.yn.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.model.CallRecord;
import com.talrovik.fiveonenumber.yn.util.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordDetailAdapter extends MyBaseAdapter<CallRecord>
{
	SimpleDateFormat dateSDF = new SimpleDateFormat("MM 月dd 日");
	SimpleDateFormat timeSDF = new SimpleDateFormat("HH:mm");

	public RecordDetailAdapter(Context context, List<CallRecord> data,
			int resource)
	{
		super(context, data, resource);

	}

	/**
	 * Holds a row's child views so a reused row needs no new findViewById lookups.
	 */
	static class ViewHolder
	{
		public ImageView ivType;

		public TextView tvDate;
		public TextView tvDuration;
		public TextView tvTime;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder mHolder;

		// A null convertView means no recycled row is available, so a new row and holder are
		// built; otherwise the holder saved in the tag is reused.
		if (convertView == null)
		{
			convertView = listContainer.inflate(itemViewResource, null);

			mHolder = new ViewHolder();
			mHolder.ivType = (ImageView) convertView
					.findViewById(R.id.record_detail_item_iv_type);
			mHolder.tvDate = (TextView) convertView
					.findViewById(R.id.record_detail_item_tv_date);
			mHolder.tvDuration = (TextView) convertView
					.findViewById(R.id.record_detail_item_tv_duration);
			mHolder.tvTime = (TextView) convertView
					.findViewById(R.id.record_detail_item_tv_time);

			convertView.setTag(mHolder);
		}
		else
		{
			mHolder = (ViewHolder) convertView.getTag();
		}

		CallRecord mCallRecord = listData.get(position);

		// Every branch sets an image, so a recycled row never keeps the previous record's icon;
		// unknown types fall back to the incoming icon.
		switch (mCallRecord.getType())
		{
		case CallLog.Calls.INCOMING_TYPE:
			mHolder.ivType.setImageResource(R.drawable.ic_record_income);
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			mHolder.ivType.setImageResource(R.drawable.ic_record_outgoing);
			break;
		case CallLog.Calls.MISSED_TYPE:
			mHolder.ivType.setImageResource(R.drawable.ic_record_missed);
			break;
		default:
			mHolder.ivType.setImageResource(R.drawable.ic_record_income);
			break;
		}

		int duration = mCallRecord.getDuration();
		// Missed calls show the fixed label instead of a duration.
		if (mCallRecord.getType() == CallLog.Calls.MISSED_TYPE)
		{
			mHolder.tvDuration.setText("未接电话");
		}
		else
		{
			mHolder.tvDuration.setText(formatDuration(duration));
		}

		mHolder.tvDate.setText(DateFormat.display(mCallRecord.getDate()));
		// getDate is read as epoch milliseconds here and shown in 24-hour HH:mm form.
		mHolder.tvTime.setText(timeSDF.format(new Date(mCallRecord.getDate())));

		convertView.setClickable(true);

		return convertView;
	}

	/**
	 * 计算通话时长
	 */
	String formatDuration(int duration)
	{
		// Splits seconds into whole minutes and the remainder, e.g. 125 gives 2 and 5, rendered as
		// "2 分5 秒"; minutes are not folded into hours, so 3725 gives "62 分5 秒".
		int m = duration / 60;
		int s = duration % 60;

		StringBuffer sb = new StringBuffer();
		sb.append(m).append(" 分").append(s).append(" 秒");

		return sb.toString();
	}
}
