/*
 * A centred text view: each tap moves the selection one item on, wrapping when cyclic and
 * otherwise staying at the last item, between the scrolling-started and scrolling-finished calls.
 */
package com.byl.datepicker.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the wheel-picker library: shows the selected value, and each tap turns the
 * wheel one step on (back to the start when cyclic), telling the scrolling listeners.
 */
public class WheelView extends TextView {
	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int current;
	private final List<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				step();
			}
		});
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(Math.min(current, adapter.getItemsCount() - 1));
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setVisibleItems(int count) {}

	public void addScrollingListener(OnWheelScrollListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			current = Math.max(index, 0);
			return;
		}
		current = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		setText(adapter.getItemText(current));
	}

	private void step() {
		for (OnWheelScrollListener l : listeners) {
			l.onScrollingStarted(this);
		}
		setCurrentItem(current + 1);
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(listeners)) {
			l.onScrollingFinished(this);
		}
	}
}
