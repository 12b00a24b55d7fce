/*
 * Shared read and delete logic for DAOs that each map one SQLite table, named by the subclass in
 * setTable, to a model type through parseObj. Every method opens the database from the helper,
 * runs one statement and closes it again.
 */
package com.talrovik.fiveonenumber.dataservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrovik.fiveonenumber.yn.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDAOAbs<T> implements IBaseDao<T>{

	protected Context mContext;
	protected DBHelper helper;
	protected SQLiteDatabase db;
	protected ContentValues values;
	protected long row;
	protected Cursor mCursor;
	protected String TABLE_NAME;
	List<T> list;
	T obj;


	/**
	 * setTable runs inside this constructor, so TABLE_NAME is set before any method can use it.
	 */
	BaseDAOAbs(Context conext){
		this.mContext = conext;
		helper = new DBHelper(mContext);
		setTable();
	}


	@Override
	public long getCount() {
		db = helper.getReadableDatabase();
		mCursor = db.query(TABLE_NAME, new String[]{"COUNT(*)"}, null, null, null, null, null);
		// An empty result yields 0.
		long count = (mCursor!=null && mCursor.moveToNext())?mCursor.getLong(0):0;
		if(mCursor!=null){
			mCursor.close();
		}
		db.close();
		return count;
	}
	@Override
	public long delete(long id){
		db = helper.getWritableDatabase();
		db.beginTransaction();
		row = db.delete(TABLE_NAME, "id="+id, null);
		// Committed only when rows were removed; otherwise endTransaction ends it unmarked.
		if(row>0){
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		db.close();
		return row;
	}
	@Override
	public void deleteAll(){
		LogUtil.debug(this.getClass(), "delete all: "+TABLE_NAME);
		db = helper.getWritableDatabase();
		db.beginTransaction();
		// A null where clause deletes every row.
		row = db.delete(TABLE_NAME, null, null);
		if(row>0){
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		db.close();
	}


	abstract void setTable();
	abstract T parseObj(Cursor mCursor);


	@Override
	public List<T> queryAll() {
		LogUtil.debug(getClass(), "queryAll tableName:"+TABLE_NAME);
		list = new ArrayList<>();
		db = helper.getReadableDatabase();
		// All columns are fetched; parseObj maps each row in cursor order.
		mCursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		while(mCursor!=null && mCursor.moveToNext()){
			list.add(parseObj(mCursor));
		}
		mCursor.close();
		db.close();
		return list;
	}
}
