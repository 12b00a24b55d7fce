/*
 * Reads and deletes call-record summaries in tb_records_last, one row per number with name, date,
 * duration, newCount, total and type. queryAll hands a date ordering to the inherited queryRows.
 * deleteByNumber runs its own transaction on a fresh writable handle and closes it.
 */
package com.talrovik.fiveonenumber.yn.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.talrovik.fiveonenumber.yn.dao.IRecordsLastDao;
import com.talrovik.fiveonenumber.yn.model.RecordsLast;

import java.util.List;

public class RecordsLastDaoImpl extends BaseDAOAbs<RecordsLast> implements IRecordsLastDao {
 
	public RecordsLastDaoImpl(Context conext) {
		super(conext);
		
	}

	@Override
	public long insert(RecordsLast t) {
		return 0;
	}

	@Override
	public long insertAll(List<RecordsLast> lsts) {
		return 0;
	}

	@Override
	public long update(RecordsLast t) {
		return 0;
	}

	/**
	 * Newest call first.
	 */
	@Override
	public List<RecordsLast> queryAll() {
		return queryRows(null, null, "date desc");
	}

	@Override
	void setTable() {
		TABLE_NAME = "tb_records_last";
	}

	@Override
	RecordsLast parseObj(Cursor mCursor) {
		// Columns are looked up by name, so renaming a table column must be matched here.
		// Duration, newCount, total and type are read as int.
		obj = new RecordsLast();
		obj.setId(mCursor.getLong(mCursor.getColumnIndex("id")));
		obj.setDate(mCursor.getLong(mCursor.getColumnIndex("date")));
		obj.setDuration(mCursor.getInt(mCursor.getColumnIndex("duration")));
		obj.setName(mCursor.getString(mCursor.getColumnIndex("name")));
		obj.setNewCount(mCursor.getInt(mCursor.getColumnIndex("newCount")));
		obj.setNumber(mCursor.getString(mCursor.getColumnIndex("number")));
		obj.setTotal(mCursor.getInt(mCursor.getColumnIndex("total")));
		obj.setType(mCursor.getInt(mCursor.getColumnIndex("type")));
		return obj;
	}
	
	/**
	 * 根据电话号码删除
	 * number
	 */
	@Override
	public long deleteByNumber(String number) {
		db = helper.getWritableDatabase();
		// Rows are committed only when some were removed. A null number becomes the text "null"
		// through String.valueOf, so it matches only rows that store that text.
		db.beginTransaction();
		
		//删除到记录数
		row = db.delete(TABLE_NAME, "number=?", new String[]{String.valueOf(number)});
		
		if(row>0){
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		db.close();
		
		return row;
	}

	@Override
	public void deleteAll() {
		
	}
}
