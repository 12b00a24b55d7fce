package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for Baidu's map SDK, which can't be had here: there is nothing to set up.
 */
public class SDKInitializer {

	public static void initialize(Context context) {}
}
