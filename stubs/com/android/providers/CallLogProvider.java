/*
 * Only calls and calls/<id> resolve; Android also serves calls/filter.
 */
package com.android.providers;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

/**
 * Stand-in for the phone's call log (content://call_log/calls).
 */
public class CallLogProvider extends TableProvider {

	@Override
	protected void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, date INTEGER,"
				+ " duration INTEGER, type INTEGER, new INTEGER DEFAULT 1)");
	}

	@Override
	protected String table(String path, boolean forWriting) {
		return "calls".equals(path) ? "calls" : null;
	}

	@Override
	protected Uri[] changed() {
		return new Uri[]{CallLog.Calls.CONTENT_URI};
	}
}
