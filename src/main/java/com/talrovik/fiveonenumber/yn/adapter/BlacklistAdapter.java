/*
 * Shows blacklisted phone entries, each with its memo as the name, a formatted number and a remove
 * button. Pressing remove sends a delete request built from the stored user number, virtual number
 * and user key. The async callback drops the entry from the backing list on success. It then hands
 * the list to the owning activity and shows a toast with the result. The constructor casts the
 * context, so it must be a BlacklistActivity.
 */
package com.talrovik.fiveonenumber.yn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.activity.BlacklistActivity;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.DeleteUserBlackPhone;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.BlackPhone;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlacklistAdapter extends MyBaseAdapter<BlackPhone> {
	/**
	 * Held so the delete callback can pass the updated list back to the activity.
	 */
	private BlacklistActivity mContext; 
	public BlacklistAdapter(Context context, List<BlackPhone> data, int resource) {
		super(context, data, resource);
		this.mContext = (BlacklistActivity)context; 
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			viewHolder = new ViewHolder();
			viewHolder.name =  (TextView) convertView.findViewById(R.id.blacklist_tv_item_name);
			viewHolder.number = (TextView) convertView.findViewById(R.id.blacklist_tv_item_number);
			viewHolder.remove =  (Button) convertView.findViewById(R.id.blacklist_btn_item_remove);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}	
		
		viewHolder.name.setText(getItem(position).getMsgMemo());
		viewHolder.number.setText(StringUtil.genericPhone(StringUtil.dealNumber(getItem(position).getBlackPhone())));
		// A new listener is set on every bind, so a recycled row's button acts on the position the
		// row shows now.
		viewHolder.remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeBlackNumber(getItem(position).getBlackPhone(), position);
			}
		});		
		return convertView;
	}

	static class ViewHolder {
		public Button remove;
		public TextView name, number;
	}

	private void removeBlackNumber(String blackPhone, final int position){
		// The entry object is captured before the request starts, and the callback removes it by
		// object. That removal still hits the right entry if rows shift before the reply arrives.
		final BlackPhone entry = listData.get(position);
		Map<String, Object> params = new HashMap<String, Object>();
		String userNumber = HandleBaseData.getUserNumber();
		String virtualNumber = HandleBaseData.getVirtualPhone();
		String userKey = HandleBaseData.getUserKey();
		params.put("userNo", userNumber);
		params.put("virtualPhone", virtualNumber);
		params.put("blackPhone", blackPhone);
		new DeleteUserBlackPhone(new AsyncCallBack<Boolean>() {
			
			@Override
			public void callback(State state, Boolean t) {
				if(state == State.SUCCESS){
					listData.remove(entry);
					notifyDataSetChanged();
				}
				// This runs on failure as well as on success, so the activity is refreshed even
				// when nothing was removed.
				mContext.updateListView(listData);
				CustomizeToast.show(context, state == State.SUCCESS ? "移除成功" : "移除失败", 1);
			}
		}, context).setNeedDialog(false, null).postExecute(params, userKey);
    }
}
