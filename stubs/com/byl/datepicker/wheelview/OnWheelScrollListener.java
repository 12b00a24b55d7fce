package com.byl.datepicker.wheelview;

/**
 * Replacement for the wheel-picker library: told when a wheel starts and stops moving.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
