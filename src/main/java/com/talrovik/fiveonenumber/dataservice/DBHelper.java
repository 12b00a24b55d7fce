package com.talrovik.fiveonenumber.dataservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The old version's store, xUtils.db, read once by MoveDataActivity to move its messages, call
 * logs and contacts into the current store. The tables are made only when the file is new.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "xUtils.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS [MessageBean] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [address] TEXT,"
				+ " [name] TEXT, [text] TEXT, [date] INTEGER, [read] INTEGER, [layoutID] INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS [CallLogBean] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [number] TEXT,"
				+ " [name] TEXT, [duration] INTEGER, [date] INTEGER, [type] INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS [ContactBean] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [displayName] TEXT,"
				+ " [phoneNum] TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
