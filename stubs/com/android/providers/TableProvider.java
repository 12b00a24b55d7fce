package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in base for the phone's own providers (contacts, call log, SMS), which the host here
 * (Robolectric) lacks: an in-memory SQLite database, a path that names a table or view, an id
 * at the end of a path that picks one row, and a change notice to the observers of each URI the
 * subclass names.
 */
public abstract class TableProvider extends ContentProvider {
	private SQLiteOpenHelper mHelper;

	/** The schema: tables, views and triggers. */
	protected abstract void onCreate(SQLiteDatabase db);

	/** The table or view a path stands for (the path without a trailing id), or null. */
	protected abstract String table(String path, boolean forWriting);

	/** An extra condition a path adds, or null. */
	protected String filter(String path) {
		return null;
	}

	/** The URIs whose observers hear of a change. */
	protected abstract Uri[] changed();

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				TableProvider.this.onCreate(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String path(Uri uri) {
		String path = TextUtils.join("/", uri.getPathSegments());
		String id = id(uri);
		return id != null ? path.substring(0, Math.max(0, path.length() - id.length() - 1)) : path;
	}

	/** The row id at the end of the path, or null. */
	private static String id(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && TextUtils.isDigitsOnly(last) ? last : null;
	}

	/** The selection's arguments, after the row id that where() asks for first. */
	private static String[] args(Uri uri, String[] selectionArgs) {
		if (id(uri) == null) {
			return selectionArgs;
		}
		String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
		args[0] = id(uri);
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		return args;
	}

	private String where(Uri uri, String selection) {
		StringBuilder sb = new StringBuilder();
		if (id(uri) != null) {
			sb.append("_id=?");
		}
		for (String part : new String[]{filter(path(uri)), selection}) {
			if (!TextUtils.isEmpty(part)) {
				sb.append(sb.length() > 0 ? " AND " : "").append('(').append(part).append(')');
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	private String checked(Uri uri, boolean forWriting) {
		String table = table(path(uri), forWriting);
		if (table == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	private void notifyChange() {
		for (Uri uri : changed()) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(checked(uri, false), projection, where(uri, selection),
				args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(checked(uri, true), "_id", values == null ? new ContentValues() : values);
		if (id < 0) {
			return null;
		}
		notifyChange();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(checked(uri, true), values, where(uri, selection), args(uri, selectionArgs));
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(checked(uri, true), where(uri, selection), args(uri, selectionArgs));
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
