/*
 * Shows a window of a String number list, one TextView row per entry, with each number split into
 * groups of 3, 4 and 4 characters. setPosition sets the inclusive index range that getCount and
 * getView both read. Until it is called both bounds are 0, so a non-empty list shows only its
 * first entry.
 */
package com.talrovik.fiveonenumber.yn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrovik.fiveonenumber.yn.R;

import java.util.List;

public class VirtualNumbersListAdapter extends MyBaseAdapter<String> {

	static class ViewHolder {
		public TextView text;
	}

	private static final int NUMBER_COUNT_PER_PAGE = 5;

	private int firstPos;
	private int endPos;
	private int page;

	public VirtualNumbersListAdapter(Context context, List<String> data,
			int resource) {
		super(context, data, resource);
	}

	@Override
	public int getCount() {
		// Inclusive range: setPosition(5, 9) gives 5 rows.
		return listData.isEmpty() ? 0 : endPos - firstPos + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are numbered from 0 inside the window, so row 0 with firstPos 5 reads entry 5.
		int realPosition = position + firstPos;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			viewHolder = new ViewHolder();

			viewHolder.text = (TextView) convertView
					.findViewById(R.id.item_51_numbers_number);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String number = getItem(realPosition);
		// Needs at least 11 characters; "12345678901" becomes "123 4567 8901" and anything past
		// the eleventh character is dropped.
		viewHolder.text.setText(new StringBuilder(number.substring(0, 3))
				.append(" ").append(number.substring(3, 7)).append(" ")
				.append(number.substring(7, 11)).toString());
		return convertView;
	}

	public void setPosition(int firspos, int endpos) {
		this.firstPos = firspos;
		this.endPos = endpos;
	}
}
