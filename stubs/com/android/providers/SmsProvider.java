package com.android.providers;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's SMS store (content://sms, content://sms/inbox, content://sms/sent).
 * Messages of one address share a thread_id.
 */
public class SmsProvider extends TableProvider {
	static final Uri CONTENT_URI = Uri.parse("content://sms");

	@Override
	protected void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
				+ " person INTEGER, date INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
				+ " type INTEGER DEFAULT 1, body TEXT)");
		db.execSQL("CREATE TRIGGER sms_thread AFTER INSERT ON sms WHEN NEW.thread_id IS NULL BEGIN"
				+ " UPDATE sms SET thread_id = COALESCE((SELECT MIN(thread_id) FROM sms WHERE address = NEW.address"
				+ " AND thread_id IS NOT NULL), (SELECT COALESCE(MAX(thread_id), 0) + 1 FROM sms)) WHERE _id = NEW._id; END");
	}

	@Override
	protected String table(String path, boolean forWriting) {
		return path.isEmpty() || "inbox".equals(path) || "sent".equals(path) ? "sms" : null;
	}

	/**
	 * Inserts through inbox or sent keep the type given, or the default 1; Android sets the type
	 * from that path.
	 */
	@Override
	protected String filter(String path) {
		return "inbox".equals(path) ? "type=1" : "sent".equals(path) ? "type=2" : null;
	}

	@Override
	protected Uri[] changed() {
		return new Uri[]{CONTENT_URI};
	}
}
