/*
 * Binds RecordsLast entries to list rows with a direction icon, a name or number and a display
 * date, and opens RecordDetailActivity when a row's arrow is tapped. getView inflates rows only
 * when none is recycled, and looks its child views up through ViewHolder.get on every bind. The
 * arrow carries the row position as its tag; its click listener hands that position to
 * enterDetail, which picks the record from listData.
 */
package com.talrovik.fiveonenumber.yn.adapter;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.activity.RecordDetailActivity;
import com.talrovik.fiveonenumber.yn.model.RecordsLast;
import com.talrovik.fiveonenumber.yn.util.DateFormat;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecordsLastAdapter extends MyBaseAdapter<RecordsLast>
{
	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
	

	public RecordsLastAdapter(Context context, List<RecordsLast> data,
			int resource)
	{
		super(context, data, resource);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			convertView = listContainer.inflate(itemViewResource, null);
		}

		ImageView ivType = (ImageView) ViewHolder.get(convertView,
				R.id.records_item_iv_type);

		TextView tvName = (TextView) ViewHolder.get(convertView, R.id.records_item_tv_name);
		TextView tvNumber = (TextView) ViewHolder.get(convertView,
				R.id.records_item_tv_number);
		TextView tvTime = (TextView) ViewHolder.get(convertView,
				R.id.records_item_tv_time);
		TextView tvArrow = (TextView) ViewHolder.get(convertView,
				R.id.records_item_tv_arrow);

		RecordsLast mCallRecord = listData.get(position);

		// Each branch sets an icon, so recycled rows are overwritten; unrecognised types show the
		// incoming icon.
		switch (mCallRecord.getType())
		{
		case CallLog.Calls.INCOMING_TYPE:
			ivType.setImageResource(R.drawable.ic_record_income);
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			ivType.setImageResource(R.drawable.ic_record_outgoing);
			break;
		case CallLog.Calls.MISSED_TYPE:
			ivType.setImageResource(R.drawable.ic_record_missed);
			break;
		default:
			ivType.setImageResource(R.drawable.ic_record_income);
			break;
		}

		// The click listener reads the position back from this tag, so it always matches the
		// record most recently bound to this arrow.
		tvArrow.setTag(position);

		// With no name, the formatted number takes the name slot and the number line is hidden;
		// otherwise both are shown. Visibility is set in both branches because a reused row may
		// carry the other state.
		if (StringUtil.isEmpty(mCallRecord.getName()))
		{
			tvNumber.setVisibility(View.GONE);
			tvName.setText(StringUtil.genericPhone(mCallRecord.getNumber()));
		}
		else
		{
			tvNumber.setText(StringUtil.genericPhone(mCallRecord.getNumber()));
			tvNumber.setVisibility(View.VISIBLE);
			tvName.setText(mCallRecord.getName());
		}

		tvTime.setText(DateFormat.display(mCallRecord.getDate()));

		// A new listener replaces the previous one on every bind.
		tvArrow.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				enterDetail((Integer) v.getTag());
			}

		});

		return convertView;
	}

	/**
	 * 查看详情
	 */
	void enterDetail(int position)
	{
		// Passes the record's name, which may be empty, and its number after StringUtil.dealNumber
		// as extras; both are read from listData at click time.
		Intent intent = new Intent(context, RecordDetailActivity.class);
		intent.putExtra("contactName", listData.get(position).getName());
		intent.putExtra("contactNumber", StringUtil.dealNumber(listData.get(position).getNumber()));
		
		context.startActivity(intent);
	}
}
