/*
 * Stores and reads push messages in tb_push_message, each with content, date and a status flag.
 * Status 0 counts as unread, and updateAllToRead sets it to 1. Writes run inside a transaction
 * that is committed only when the row result is positive. Each method opens and closes its own
 * handle through the inherited helper and reuses the shared fields db, values, row and mCursor.
 */
package com.talrovik.fiveonenumber.yn.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talrovik.fiveonenumber.yn.dao.IPushMessageDao;
import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.PushMessage;

import java.util.List;

public class PushMessageDaoImpl extends BaseDAOAbs<PushMessage> implements IPushMessageDao {

	public PushMessageDaoImpl(Context conext) {
		super(conext);
	}

	/**
	 * 插入单个数据
	 */
	@Override
	public long insert(PushMessage t) {
		
		db = helper.getWritableDatabase();
		// db.insert returns the new row id, or -1 on failure. Only a positive id commits, so a
		// failed insert rolls back and -1 is both logged and returned.
		db.beginTransaction();
		
		values = new ContentValues();
		values.put("content", t.getContent());
		values.put("date", t.getDate());
		values.put("status", t.getStatus());
		
		row = db.insert(TABLE_NAME, null, values);
		if(row>0){
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		db.close();
		LogUtil.debug(getClass(), "insert row:"+row);
		return row;
	}

	@Override
	public long insertAll(List<PushMessage> sms) {
		return 0;
	}

	@Override
	public long update(PushMessage t) {
		return 0;
	}

	@Override
	void setTable() {
		TABLE_NAME = "tb_push_message";
	}

	@Override
	PushMessage parseObj(Cursor mCursor) {
		// Maps the current cursor row to a new PushMessage; id and date are read as long, status
		// as int.
		obj = new PushMessage();
		obj.setId(mCursor.getLong(mCursor.getColumnIndex("id")));
		obj.setContent(mCursor.getString(mCursor.getColumnIndex("content")));
		obj.setDate(mCursor.getLong(mCursor.getColumnIndex("date")));
		obj.setStatus(mCursor.getInt(mCursor.getColumnIndex("status")));
		
		return obj;
	}

	/**
	 * 查询未读消息数量
	 * @return
	 */
	@Override
	public int unReadCount() {
		int count = 0;
		
		db = helper.getReadableDatabase();
		
		// count(*) always returns one row. For example, three stored messages with status 0, 1, 0
		// give 2.
		mCursor = db.rawQuery("select count(*) as count from " + TABLE_NAME +" where status=0", null);
		if (mCursor!=null && mCursor.moveToNext()) {
			count = mCursor.getInt(mCursor.getColumnIndex("count"));
		}
		
		mCursor.close();
		db.close();
		return count;
	}

	/**
	 * 全部标记为已读
	 * @return
	 */
	@Override
	public long updateAllToRead() {
		
		db = helper.getWritableDatabase();
		db.beginTransaction();
		
		values = new ContentValues();
		values.put("status", 1);
		// A null where clause updates every row, so the result equals the table's row count. An
		// empty table gives 0, and the empty transaction is rolled back.
		row = db.update(TABLE_NAME, values, null, null);
		
		if(row>0){
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		db.close();
		
		return row;
	}

}
