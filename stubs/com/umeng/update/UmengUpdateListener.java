package com.umeng.update;

/**
 * Stand-in for Umeng's update SDK: the answer of a version check (0 update, 1 none, 3 time-out).
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
