/*
 * Reads messages from the MessageBean table into Message objects; the write methods return 0 and
 * change nothing.
 */
package com.talrovik.fiveonenumber.dataservice;

import android.content.Context;
import android.database.Cursor;

import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.model.Message;

import java.util.List;

public class DaoMsg extends BaseDAOAbs<Message>{
	Message msg;

	DaoMsg(Context conext) {
		super(conext);


	}
	@Override
	void setTable() {
		TABLE_NAME = "MessageBean";

	}
	@Override
	Message parseObj(Cursor mCursor) {
		msg = new Message();
		msg.setRead(mCursor.getInt(mCursor.getColumnIndex("read")));
		// The thread id is taken from the address column, so messages from one address share a
		// thread id.
		msg.setThread_id(mCursor.getString(mCursor.getColumnIndex("address")));
		msg.setAddress(mCursor.getString(mCursor.getColumnIndex("address")));
		msg.setName(mCursor.getString(mCursor.getColumnIndex("name")));
		msg.setBody(mCursor.getString(mCursor.getColumnIndex("text")));
		msg.setDate(mCursor.getLong(mCursor.getColumnIndex("date")));
		// The type is derived from the stored layout id: a value equal to
		// R.layout.umeng_socialize_at_item gives 2, and any other value gives 1.
		int layoutID = mCursor.getInt(mCursor.getColumnIndex("layoutID"));
		//a not good solution
		msg.setType((layoutID==R.layout.umeng_socialize_at_item)?2:1);

		return msg;
	}
	@Override
	public long insert(Message t) {
		return 0;
	}
	@Override
	public long insertAll(List<Message> ts) {
		return 0;
	}
	@Override
	public long update(Message t) {
		return 0;
	}
}
