/*
 * Renders conversation summaries. Each row shows the last message body, its date formatted for
 * display, and a name. The name is the contact name or, when that is empty, the formatted address.
 * Rows with unread messages get a red name.
 */
package com.talrovik.fiveonenumber.yn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.model.MessageLast;
import com.talrovik.fiveonenumber.yn.util.DateFormat;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.List;

public class MessageAdapter extends MyBaseAdapter<MessageLast> {
	public MessageAdapter(Context context, List<MessageLast> data, int resource) {
		super(context, data, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = listContainer.inflate(this.itemViewResource, null);
			mHolder.tvName = (TextView) convertView.findViewById(R.id.msg_item_tv_name);
			mHolder.tvDate = (TextView) convertView.findViewById(R.id.msg_item_tv_time);
			mHolder.tvBody = (TextView) convertView.findViewById(R.id.msg_item_tv_info);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		MessageLast msgLast = this.listData.get(position);
		mHolder.tvBody.setText(msgLast.getBody());
		mHolder.tvDate.setText(DateFormat.display(msgLast.getDate()));
		String name = "";
		// Falls back to the address, passed through genericPhone, when the stored name is empty.
		if(StringUtil.isEmpty(msgLast.getName())){
			name = StringUtil.genericPhone(msgLast.getAddress());
		}else{
			name = msgLast.getName();
		}
		mHolder.tvName.setText(name);
		// Both branches set the color because a recycled row keeps its previous color. Without the
		// else branch, a read conversation could stay red.
		if(msgLast.getNewCount() > 0){
        	mHolder.tvName.setTextColor(this.context.getResources().getColor(R.color.red));
        }else{
        	mHolder.tvName.setTextColor(this.context.getResources().getColor(R.color.common_setting_font));
        }
		return convertView;
	}

	static class ViewHolder {
		TextView tvName,  tvDate, tvBody;
	}
}
