/*
 * Shows pushed messages, each row with its content and its date formatted by DateFormat. Rows are
 * recycled through a view holder kept in the view's tag.
 */
package com.talrovik.fiveonenumber.yn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.model.PushMessage;
import com.talrovik.fiveonenumber.yn.util.DateFormat;

import java.util.List;

public class PushMessageAdapter extends MyBaseAdapter<PushMessage> {
	public PushMessageAdapter(Context context, List<PushMessage> data, int resource) {
		super(context, data, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = listContainer.inflate(this.itemViewResource, null);
			mHolder.tvDate = (TextView) convertView.findViewById(R.id.push_msg_item_tv_time);
			mHolder.tvContent = (TextView) convertView.findViewById(R.id.pushmsg_item_tv_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final PushMessage pmsg = this.listData.get(position);
		mHolder.tvContent.setText(pmsg.getContent());
		// The pattern writes a two-digit month and day, each followed by its Chinese marker, then
		// hour and minute in 24-hour form.
		mHolder.tvDate.setText(DateFormat.format(pmsg.getDate(), "MM月dd日 HH:mm"));
		return convertView;
	}
		
	static class ViewHolder {
		TextView tvContent, tvDate;
	}
}
