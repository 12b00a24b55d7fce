package com.android.providers;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the phone's contacts (content://com.android.contacts): raw_contacts, data and
 * groups are tables; contacts, data (as read) and data/phones are views. Each raw contact is its
 * own contact (contact_id = _id), its version rises with each change of its data, and a name
 * row's display name (data1) follows its family and given names (data3, data2).
 */
public class ContactsProvider extends TableProvider {
	private static final String NAME = "'vnd.android.cursor.item/name'";
	private static final String PHONE = "'vnd.android.cursor.item/phone_v2'";

	@Override
	protected void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " version INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0, account_name TEXT, account_type TEXT)");
		db.execSQL("CREATE TABLE data_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data15 BLOB)");
		db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT,"
				+ " account_type TEXT, deleted INTEGER DEFAULT 0)");
		db.execSQL("CREATE TRIGGER raw_contact_id AFTER INSERT ON raw_contacts BEGIN"
				+ " UPDATE raw_contacts SET contact_id = NEW._id WHERE _id = NEW._id; END");
		// A deleted raw contact is removed outright together with its data, whereas Android first
		// only sets its deleted flag.
		db.execSQL("CREATE TRIGGER raw_contact_deleted AFTER DELETE ON raw_contacts BEGIN"
				+ " DELETE FROM data_rows WHERE raw_contact_id = OLD._id; END");
		for (String event : new String[]{"INSERT", "UPDATE", "DELETE"}) {
			String row = event.equals("DELETE") ? "OLD" : "NEW";
			db.execSQL("CREATE TRIGGER data_" + event + " AFTER " + event + " ON data_rows BEGIN"
					+ " UPDATE raw_contacts SET version = version + 1 WHERE _id = " + row + ".raw_contact_id; END");
		}
		// The name is family then given with nothing between; Android orders and spaces it by name
		// style, as "Given Family" for Latin names.
		for (String event : new String[]{"INSERT", "UPDATE OF data2, data3"}) {
			db.execSQL("CREATE TRIGGER name_" + event.split(" ")[0] + " AFTER " + event + " ON data_rows WHEN NEW.mimetype = "
					+ NAME + " AND (NEW.data2 IS NOT NULL OR NEW.data3 IS NOT NULL) BEGIN"
					+ " UPDATE data_rows SET data1 = COALESCE(NEW.data3, '') || COALESCE(NEW.data2, '') WHERE _id = NEW._id; END");
		}
		db.execSQL("CREATE VIEW data_view AS SELECT d.*, r.contact_id AS contact_id,"
				+ " (SELECT n.data1 FROM data_rows n WHERE n.raw_contact_id = d.raw_contact_id AND n.mimetype = " + NAME
				+ " LIMIT 1) AS display_name, 'lookup' || r.contact_id AS lookup, NULL AS photo_id"
				+ " FROM data_rows d JOIN raw_contacts r ON r._id = d.raw_contact_id");
		db.execSQL("CREATE VIEW phones AS SELECT *, display_name AS sort_key FROM data_view WHERE mimetype = " + PHONE);
		db.execSQL("CREATE VIEW contacts AS SELECT r.contact_id AS _id, r.contact_id AS name_raw_contact_id,"
				+ " (SELECT n.data1 FROM data_rows n WHERE n.raw_contact_id = r._id AND n.mimetype = " + NAME
				+ " LIMIT 1) AS display_name, EXISTS (SELECT 1 FROM data_rows p WHERE p.raw_contact_id = r._id AND p.mimetype = "
				+ PHONE + ") AS has_phone_number, 'lookup' || r.contact_id AS lookup FROM raw_contacts r");
	}

	@Override
	protected String table(String path, boolean forWriting) {
		switch (path) {
		case "raw_contacts":
		case "groups":
			return path;
		case "data":
			return forWriting ? "data_rows" : "data_view";
		case "data/phones":
			return forWriting ? "data_rows" : "phones";
		// Any write to contacts throws IllegalArgumentException here, whereas Android lets a
		// contact be updated or deleted through that URI.
		case "contacts":
			return forWriting ? null : "contacts";
		default:
			return null;
		}
	}

	/** Data rows are deleted by what the data view shows of them, contact_id included. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (ContactsContract.Data.CONTENT_URI.equals(uri) && selection != null) {
			selection = "_id IN (SELECT _id FROM data_view WHERE " + selection + ")";
		}
		return super.delete(uri, selection, selectionArgs);
	}

	@Override
	protected Uri[] changed() {
		return new Uri[]{ContactsContract.Contacts.CONTENT_URI, ContactsContract.Data.CONTENT_URI,
				ContactsContract.RawContacts.CONTENT_URI};
	}
}
