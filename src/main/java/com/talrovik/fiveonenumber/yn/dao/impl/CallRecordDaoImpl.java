/*
 * Maps CallRecord objects to and from tb_call_records rows through BaseDAOAbs's insertRow,
 * changeRows and queryRows helpers. The per-number calls filter on the number column by exact
 * string.
 */
package com.talrovik.fiveonenumber.yn.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talrovik.fiveonenumber.yn.dao.ICallRecordsDao;
import com.talrovik.fiveonenumber.yn.model.CallRecord;

import java.util.List;

/**
 * The app's own call records. Every change here rebuilds the number's row in tb_records_last
 * through DBHelper's triggers.
 */
public class CallRecordDaoImpl extends BaseDAOAbs<CallRecord> implements ICallRecordsDao {

	public CallRecordDaoImpl(Context conext) {
		super(conext);
	}

	@Override
	public long insert(CallRecord t) {
		// id is not put here; parseObj reads it back from the row, and the base delete(long)
		// matches on it.
		values = new ContentValues();
		values.put("_id", t.get_id());
		values.put("name", t.getName());
		values.put("number", t.getNumber());
		values.put("contactId", t.getContactId());
		values.put("date", t.getDate());
		values.put("isNew", t.getIsNew());
		values.put("type", t.getType());
		values.put("duration", t.getDuration());
		// Returns the new row id, or -1 when the insert fails.
		return insertRow(values);
	}

	@Override
	public long insertAll(List<CallRecord> ts) {
		return 0;
	}

	@Override
	public long update(CallRecord t) {
		return 0;
	}

	@Override
	void setTable() {
		TABLE_NAME = "tb_call_records";
	}

	@Override
	CallRecord parseObj(Cursor mCursor) {
		obj = new CallRecord();
		// Columns are read by name, so their order in the table does not matter, but each one must
		// exist in the cursor.
		obj.setId(mCursor.getLong(mCursor.getColumnIndex("id")));
		obj.set_id(mCursor.getLong(mCursor.getColumnIndex("_id")));
		obj.setName(mCursor.getString(mCursor.getColumnIndex("name")));
		obj.setNumber(mCursor.getString(mCursor.getColumnIndex("number")));
		obj.setContactId(mCursor.getInt(mCursor.getColumnIndex("contactId")));
		obj.setDate(mCursor.getLong(mCursor.getColumnIndex("date")));
		obj.setIsNew(mCursor.getInt(mCursor.getColumnIndex("isNew")));
		obj.setType(mCursor.getInt(mCursor.getColumnIndex("type")));
		obj.setDuration(mCursor.getInt(mCursor.getColumnIndex("duration")));
		return obj;
	}

	/**
	 * The number's records, newest first.
	 */
	@Override
	public List<CallRecord> queryAllByNumber(String number) {
		// For example, records dated 200 and 100 for one number come back as 200, then 100.
		return queryRows("number=?", number, "date desc");
	}

	@Override
	public long deleteAllByNumber(String number) {
		// Returns how many rows were removed; 0 when the number has none.
		return changeRows(null, "number=?", number);
	}

	@Override
	public long updateNameByNumber(String name, String number) {
		values = new ContentValues();
		values.put("name", name);
		// Renames every record whose number matches this exact string; the same number stored in
		// another format is left alone.
		return changeRows(values, "number=?", number);
	}
}
