/*
 * Maps Message objects to and from tb_message rows. Thread ids pass through StringUtil.dealNumber
 * on insert, so every lookup, update and delete by thread id must pass the number in that same
 * form. The read-state update, the rename and the delete all filter on thread_id.
 */
package com.talrovik.fiveonenumber.yn.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talrovik.fiveonenumber.yn.dao.IMessageDao;
import com.talrovik.fiveonenumber.yn.model.Message;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.List;

/**
 * The app's own messages. The thread id is kept in dealNumber form, and every change rebuilds the
 * thread's row in tb_message_last through DBHelper's triggers.
 */
public class MessageDaoImpl extends BaseDAOAbs<Message> implements IMessageDao {

	public MessageDaoImpl(Context conext) {
		super(conext);
	}

	@Override
	public long insert(Message t) {
		values = new ContentValues();
		values.put("_id", t.get_id());
		// The thread id is normalized here, so messages to one number written in different forms
		// share a thread.
		values.put("thread_id", StringUtil.dealNumber(t.getThread_id()));
		values.put("name", t.getName());
		values.put("address", t.getAddress());
		values.put("read", t.getRead());
		values.put("body", t.getBody());
		values.put("status", t.getStatus());
		values.put("date", t.getDate());
		values.put("type", t.getType());
		return insertRow(values);
	}

	@Override
	public long insertAll(List<Message> ts) {
		return 0;
	}

	@Override
	public long update(Message t) {
		return 0;
	}

	@Override
	void setTable() {
		TABLE_NAME = "tb_message";
	}

	@Override
	Message parseObj(Cursor mCursor) {
		obj = new Message();
		obj.setId(mCursor.getLong(mCursor.getColumnIndex("id")));
		obj.set_id(mCursor.getLong(mCursor.getColumnIndex("_id")));
		obj.setThread_id(mCursor.getString(mCursor.getColumnIndex("thread_id")));
		obj.setName(mCursor.getString(mCursor.getColumnIndex("name")));
		obj.setAddress(mCursor.getString(mCursor.getColumnIndex("address")));
		obj.setRead(mCursor.getInt(mCursor.getColumnIndex("read")));
		obj.setBody(mCursor.getString(mCursor.getColumnIndex("body")));
		obj.setStatus(mCursor.getInt(mCursor.getColumnIndex("status")));
		obj.setDate(mCursor.getLong(mCursor.getColumnIndex("date")));
		obj.setType(mCursor.getInt(mCursor.getColumnIndex("type")));
		return obj;
	}

	/**
	 * The thread's messages, oldest first.
	 */
	@Override
	public List<Message> queryByThreadId(String threadId) {
		// For example, messages dated 100 and 200 in one thread come back as 100, then 200.
		return queryRows("thread_id=?", threadId, "date asc");
	}

	@Override
	public long updateReadStateByThreadId(String threadId) {
		values = new ContentValues();
		values.put("read", 1);
		// The "read=0" condition skips messages already read, so the count returned is only those
		// newly marked, and 0 when none were unread.
		return changeRows(values, "thread_id=? and read=0", threadId);
	}

	@Override
	public long updateAllNameByNumber(String number, String name) {
		values = new ContentValues();
		values.put("name", name);
		// number is matched against thread_id, so it must already be in dealNumber form.
		return changeRows(values, "thread_id=?", number);
	}

	@Override
	public long deleteAllByAddress(String address) {
		// address is matched against thread_id as well, so this removes the whole thread.
		return changeRows(null, "thread_id=?", address);
	}
}
