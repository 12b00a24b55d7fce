package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics SDK, which can't be had here: page and session events are
 * dropped, and no online parameter is known, so every one reads as empty.
 */
public class MobclickAgent {

	public static void onResume(Context context) {}

	public static void onPause(Context context) {}

	public static void onPageStart(String page) {}

	public static void onPageEnd(String page) {}

	public static void updateOnlineConfig(Context context) {}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
