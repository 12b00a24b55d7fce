package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update SDK, which can't be had here. It knows no newer version: each check
 * answers the listener with 1, "no update".
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener sListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {}

	public static void setUpdateAutoPopup(boolean autoPopup) {}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {}

	public static void update(Context context) {
		check();
	}

	public static void silentUpdate(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	/** There is never an update to show, so no dialog and no dialog button. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {}

	private static void check() {
		if (sListener != null) {
			sListener.onUpdateReturned(1, null);
		}
	}
}
