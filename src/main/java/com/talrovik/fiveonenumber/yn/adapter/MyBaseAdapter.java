/*
 * Base for the list adapters. It holds the caller's list by reference, so the caller's changes
 * show after notifyDataSetChanged; subclasses supply getView.
 */
package com.talrovik.fiveonenumber.yn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for the list adapters: the caller's own list is shown, and a subclass inflates
 * itemViewResource through listContainer.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> listData;
	protected LayoutInflater listContainer;
	protected int itemViewResource;

	public MyBaseAdapter(Context context, List<T> data, int resource) {
		this.context = context;
		this.listData = data;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
	}

	/**
	 * Leaves itemViewResource at 0, so a subclass built this way must inflate its rows some other
	 * way.
	 */
	public MyBaseAdapter(Context context, List<T> data) {
		this(context, data, 0);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, though getItem still needs a list.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
}
