package com.talrovik.fiveonenumber.yn.log;

import android.util.Log;

/**
 * 日志工具: every line is written under the tag set by init, led by the caller's class name.
 */
public class LogUtil {
	private static final LogUtil INSTANCE = new LogUtil();
	private static String tag = "LogUtil";

	private LogUtil() {}

	public static LogUtil getInstance() {
		return INSTANCE;
	}

	public void init(String tag) {
		LogUtil.tag = tag;
	}

	public static void debug(Class<?> c, String msg) {
		Log.d(tag, c.getSimpleName() + ": " + msg);
	}

	public static void info(Class<?> c, String msg) {
		Log.i(tag, c.getSimpleName() + ": " + msg);
	}
}
