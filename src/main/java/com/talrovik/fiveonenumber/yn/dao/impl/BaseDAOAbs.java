package com.talrovik.fiveonenumber.yn.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrovik.fiveonenumber.dataservice.IBaseDao;
import com.talrovik.fiveonenumber.yn.db.DBHelper;
import com.talrovik.fiveonenumber.yn.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base DAO over one table of the app's own store (yn.db.DBHelper). Subclasses name the table in
 * setTable, which the constructor calls before any query.
 */
public abstract class BaseDAOAbs<T> implements IBaseDao<T>{

	protected Context mContext;
	protected DBHelper helper;
	protected SQLiteDatabase db;
	protected ContentValues values;
	protected long row;
	protected Cursor mCursor;
	protected String TABLE_NAME;
	/**
	 * db, mCursor, list and row are reused per instance, so an instance must serve one caller at a
	 * time.
	 */
	List<T> list;
	T obj;


	BaseDAOAbs(Context conext){
		this.mContext = conext;
		helper = new DBHelper(mContext);
		// This runs before subclass field initializers, so setTable should only assign TABLE_NAME.
		setTable();
	}


	@Override
	public long getCount() {
		db = helper.getReadableDatabase();
		mCursor = db.query(TABLE_NAME, new String[]{"COUNT(*)"}, null, null, null, null, null);
		// An empty table or a null cursor gives 0.
		long count = (mCursor!=null && mCursor.moveToNext())?mCursor.getLong(0):0;
		if(mCursor!=null){
			mCursor.close();
		}
		db.close();
		return count;
	}
	@Override
	public long delete(long id){
		return changeRows(null, "id=?", String.valueOf(id));
	}
	@Override
	public void deleteAll(){
		LogUtil.debug(this.getClass(), "delete all: "+TABLE_NAME);
		changeRows(null, null, null);
	}


	abstract void setTable();
	abstract T parseObj(Cursor mCursor);


	@Override
	public List<T> queryAll() {
		LogUtil.debug(getClass(), "queryAll tableName:"+TABLE_NAME);
		return queryRows(null, null, null);
	}

	/**
	 * Inserts one row in a transaction of its own and returns its row id, or -1.
	 */
	long insertRow(ContentValues values) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		row = db.insert(TABLE_NAME, null, values);
		if(row>0){
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		db.close();
		return row;
	}

	/**
	 * Updates the rows matching where (all rows when it is null), or deletes them when values is
	 * null, and returns how many there were. The transaction is marked successful only when a row
	 * changed.
	 */
	long changeRows(ContentValues values, String where, String arg) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		String[] args = where == null ? null : new String[]{String.valueOf(arg)};
		row = values == null ? db.delete(TABLE_NAME, where, args) : db.update(TABLE_NAME, values, where, args);
		if(row>0){
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		db.close();
		return row;
	}

	List<T> queryRows(String where, String arg, String orderBy) {
		list = new ArrayList<>();
		db = helper.getReadableDatabase();
		mCursor = db.query(TABLE_NAME, null, where, where == null ? null : new String[]{String.valueOf(arg)}, null, null, orderBy);
		while(mCursor.moveToNext()){
			list.add(parseObj(mCursor));
		}
		mCursor.close();
		db.close();
		return list;
	}
}
