/*
 * Keeps virtual phone numbers in tb_virtual_phone. insertAll upserts a batch, update rewrites one
 * row by id, and updateVirtualPhone rewrites rows by their virtualPhone value. getVirtualPhone and
 * queryAll read rows back. putValues and parseObj are the write and read mappings and must name
 * the same columns. Each method opens the database through the inherited helper, works through the
 * shared fields db, values, row, obj, list and mCursor, and closes the handle before returning.
 */
package com.talrovik.fiveonenumber.yn.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talrovik.fiveonenumber.yn.dao.IVirtualPhoneDao;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;

import java.util.ArrayList;
import java.util.List;

public class VirtualPhoneDaoImpl extends BaseDAOAbs<VirtualPhone> implements IVirtualPhoneDao {

	
	public VirtualPhoneDaoImpl(Context conext) {
		super(conext);
	}

	@Override
	public long insert(VirtualPhone t) {
		
		return 0;
	}

	@Override
	public long insertAll(List<VirtualPhone> lsts) {
		
		db = helper.getWritableDatabase();
		// One transaction covers the whole batch, so it is committed or rolled back as a unit.
		db.beginTransaction();
		
		for (VirtualPhone virtualPhone : lsts) {
			values = new ContentValues();
			putValues(values, virtualPhone);
			// replace inserts the row, or deletes a conflicting row first, and returns the new row
			// id or -1. The first -1 stops the loop and leaves row at -1. For example, if the
			// second of three phones fails, the first write is rolled back and -1 is returned.
			row = db.replace(TABLE_NAME, null, values);
			if(row<1){
				break;
			}
		}
		// On success the result is the last row id, not a count. With an empty list the loop never
		// runs, so row keeps whatever value an earlier call on this object left.
		if(row>0){
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		db.close();
		return row;
	}

	@Override
	public long update(VirtualPhone virtualPhone) {
		
		db = helper.getWritableDatabase();
		db.beginTransaction();
		values = new ContentValues();
		putValues(values, virtualPhone);
		// Matches on the id column, and putValues leaves id out, so the id itself is never
		// changed. The update commits only when a row matched.
		row = db.update(TABLE_NAME, values, "id="+virtualPhone.getId(), null);
		if(row>0){
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		db.close();
		
		return row;
	}
	/**
	 * Copies the twelve writable fields into values and leaves id out, so no write in this class
	 * sets the id column. A new column must be added both here and in parseObj.
	 */
	void putValues(ContentValues values,VirtualPhone virtualPhone){
		 values.put("virtualPhone", virtualPhone.getVirtualPhone());
		 values.put("sid", virtualPhone.getSid());
		 values.put("accessCode", virtualPhone.getAccessCode());
		 values.put("status", virtualPhone.getStatus());
		 values.put("busiType", virtualPhone.getBusiType());
		 values.put("isValid", virtualPhone.getIsValid());
		 values.put("powerFlag", virtualPhone.getPowerFlag());
		 values.put("areaName", virtualPhone.getAreaName());
		 values.put("virtualType", virtualPhone.getVirtualType());
		 values.put("chargeType", virtualPhone.getChargeType());
		 values.put("groupName", virtualPhone.getGroupName());
		 values.put("prefixCode", virtualPhone.getPrefixCode());
	}

	@Override
	public VirtualPhone getVirtualPhone(String number) {
		// obj is reset first because it is a shared field; without this, a miss would return the
		// object left by an earlier call.
		obj = null;
		db = helper.getReadableDatabase();
		// Only the first matching row is parsed; with none, null is returned.
		mCursor = db.query(TABLE_NAME, null, "virtualPhone=?", new String[]{String.valueOf(number)}, null, null, null);
		if(mCursor!=null && mCursor.moveToNext()){
			obj = parseObj(mCursor);
		 }
		 mCursor.close();
		db.close();
		return obj;
	}

	@Override
	public List<VirtualPhone> queryAll() {
		// A fresh list is built on each call, so lists returned earlier are not changed. No
		// ordering is passed, so rows come back in the order the query yields them.
		list = new ArrayList<VirtualPhone>();
		db = helper.getReadableDatabase();
		mCursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		while (mCursor.moveToNext()) {
			list.add(parseObj(mCursor));
		}
		mCursor.close();
		db.close();
		return list;
	}

	@Override
	void setTable() {
		TABLE_NAME = "tb_virtual_phone";
	}

	@Override
	VirtualPhone parseObj(Cursor mCursor) {
		obj = new VirtualPhone();
		// Reads the same twelve columns putValues writes, plus id, which is read as int here.
		obj.setId(mCursor.getInt(mCursor.getColumnIndex("id")));
		obj.setAccessCode(mCursor.getString(mCursor.getColumnIndex("accessCode")));
		obj.setBusiType(mCursor.getInt(mCursor.getColumnIndex("busiType")));
		obj.setIsValid(mCursor.getInt(mCursor.getColumnIndex("isValid")));
		obj.setPowerFlag(mCursor.getInt(mCursor.getColumnIndex("powerFlag")));
		obj.setSid(mCursor.getInt(mCursor.getColumnIndex("sid")));
		obj.setStatus(mCursor.getInt(mCursor.getColumnIndex("status")));
		obj.setVirtualPhone(mCursor.getString(mCursor.getColumnIndex("virtualPhone")));
		obj.setAreaName(mCursor.getString(mCursor.getColumnIndex("areaName")));
		obj.setVirtualType(mCursor.getInt(mCursor.getColumnIndex("virtualType")));
		obj.setChargeType(mCursor.getInt(mCursor.getColumnIndex("chargeType")));
		obj.setGroupName(mCursor.getString(mCursor.getColumnIndex("groupName")));
		obj.setPrefixCode(mCursor.getString(mCursor.getColumnIndex("prefixCode")));
		return obj;
	}

	@Override
	public long updateVirtualPhone(VirtualPhone virtualPhone) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		values = new ContentValues();
		putValues(values, virtualPhone);
		// Keyed by the virtualPhone value rather than id, so every row holding that number is
		// overwritten. A null number is matched as the text "null".
		row = db.update(TABLE_NAME, values, "virtualPhone=?", new String[]{String.valueOf(virtualPhone.getVirtualPhone())});
		if(row>0){
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		db.close();
		
		return row;
	}

}
