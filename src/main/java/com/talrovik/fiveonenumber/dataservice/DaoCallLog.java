/*
 * Reads call records from the CallLogBean table, turning each row into a CallRecord; its write
 * methods return 0 without touching the database.
 */
package com.talrovik.fiveonenumber.dataservice;

import android.content.Context;
import android.database.Cursor;

import com.talrovik.fiveonenumber.yn.model.CallRecord;

import java.util.List;

public class DaoCallLog extends BaseDAOAbs<CallRecord> {

	/**
	 * Each parseObj call assigns a new CallRecord here, so the returned objects are distinct.
	 */
	CallRecord record;
	DaoCallLog(Context conext) {
		super(conext);


	}
	@Override
	void setTable() {
		TABLE_NAME = "CallLogBean";

	}
	@Override
	CallRecord parseObj(Cursor mCursor) {
		// Columns are looked up by name; duration and type are read as int, date as long.
		record = new CallRecord();
		record.setNumber(mCursor.getString(mCursor.getColumnIndex("number")));
		record.setName(mCursor.getString(mCursor.getColumnIndex("name")));
		record.setDuration(mCursor.getInt(mCursor.getColumnIndex("duration")));
		record.setDate(mCursor.getLong(mCursor.getColumnIndex("date")));
		record.setType(mCursor.getInt(mCursor.getColumnIndex("type")));

		return record;
	}
	@Override
	public long insert(CallRecord t) {
		return 0;
	}
	@Override
	public long insertAll(List<CallRecord> ts) {
		return 0;
	}
	@Override
	public long update(CallRecord t) {
		return 0;
	}










}
