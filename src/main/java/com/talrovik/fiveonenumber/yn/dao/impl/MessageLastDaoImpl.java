/*
 * Reads and deletes rows of tb_message_last, one summary row per conversation with name, address,
 * latest body, date, unread newCount, thread_id, total and type. The methods work through
 * inherited fields (db, mCursor, row, obj) rather than locals, so every call overwrites them. Each
 * call opens its own database handle through the helper and closes it before returning.
 */
package com.talrovik.fiveonenumber.yn.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.talrovik.fiveonenumber.yn.dao.IMessageLastDao;
import com.talrovik.fiveonenumber.yn.model.MessageLast;

import java.util.List;

public class MessageLastDaoImpl extends BaseDAOAbs<MessageLast> implements IMessageLastDao {
 
		
		public MessageLastDaoImpl(Context conext) {
			super(conext);
			
		}

		@Override
		public long insert(MessageLast t) {
			return 0;
		}

		@Override
		public long insertAll(List<MessageLast> lsts) {
			return 0;
		}

		@Override
		public long update(MessageLast t) {
			return 0;
		}

		@Override
		void setTable() {
			TABLE_NAME = "tb_message_last";
		}

		@Override
		MessageLast parseObj(Cursor mCursor) {
			// Builds a new MessageLast from the cursor's current row, looking each column up by
			// name. The cursor is neither moved nor closed here, so the caller positions it and
			// closes it.
			obj = new MessageLast();
			
			obj.setId(mCursor.getLong(mCursor.getColumnIndex("id")));
			obj.setName(mCursor.getString(mCursor.getColumnIndex("name")));
			obj.setAddress(mCursor.getString(mCursor.getColumnIndex("address")));
			obj.setBody(mCursor.getString(mCursor.getColumnIndex("body")));
			obj.setDate(mCursor.getLong(mCursor.getColumnIndex("date")));
			obj.setNewCount(mCursor.getInt(mCursor.getColumnIndex("newCount")));
			obj.setThread_id(mCursor.getString(mCursor.getColumnIndex("thread_id")));
			obj.setTotal(mCursor.getInt(mCursor.getColumnIndex("total")));
			obj.setType(mCursor.getInt(mCursor.getColumnIndex("type")));
			return obj;
		}

		/**
		 * 根据电话号码删除
		 */
		@Override
		public long deleteByAddress(String address) {
			
			db = helper.getWritableDatabase();
			// The delete is committed only when at least one row matched. With zero matches,
			// endTransaction rolls back an empty change and 0 is returned.
			db.beginTransaction();
			
			//删除到记录数
			row = db.delete(TABLE_NAME, "address=?", new String[]{String.valueOf(address)});
			
			if(row>0){
				db.setTransactionSuccessful();
			}
			db.endTransaction();
			db.close();
			
			return row;
		}

		/**
		 * 计算未读短信条数
		 */
		@Override
		public int getUnReadCount() {
			int newCount = 0;
			
			db = helper.getReadableDatabase();
			
			// An aggregate query always yields exactly one row, so moveToNext succeeds even on an
			// empty table. For example, rows with newCount 2 and 3 give total 5.
			mCursor = db.rawQuery("select sum(newCount) as total from " + TABLE_NAME, null);
			if (mCursor!=null && mCursor.moveToNext()) {
				newCount = mCursor.getInt(mCursor.getColumnIndex("total"));
			}
			
			mCursor.close();
			db.close();
			return newCount;
		}
}
