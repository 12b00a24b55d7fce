package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

/**
 * Replacement for the wheel-picker library: the numbers from min to max, written with format
 * (e.g. "%02d") and followed by the label.
 */
public class NumericWheelAdapter {
	private final int min;
	private final int max;
	private final String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int min, int max) {
		this(context, min, max, null);
	}

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItemText(int index) {
		int value = min + index;
		return (format == null ? String.valueOf(value) : String.format(format, value)) + label;
	}
}
