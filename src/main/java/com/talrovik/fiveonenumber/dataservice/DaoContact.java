/*
 * Reads contacts from the ContactBean table, one PhoneContact per row; the write methods return 0
 * and change nothing.
 */
package com.talrovik.fiveonenumber.dataservice;

import android.content.Context;
import android.database.Cursor;

import com.talrovik.fiveonenumber.yn.model.PhoneContact;

import java.util.ArrayList;
import java.util.List;

public class DaoContact extends BaseDAOAbs<PhoneContact> {

	PhoneContact contact;
	DaoContact(Context conext) {
		super(conext);


	}
	@Override
	void setTable() {
		TABLE_NAME = "ContactBean";
	}
	@Override
	PhoneContact parseObj(Cursor mCursor) {
		contact = new PhoneContact();
		contact.setDesplayName(mCursor.getString(mCursor.getColumnIndex("displayName")));
		List<String> numbers = new ArrayList<>();
		// Each row gives a list with exactly one number, and rows are not merged; HandleService
		// reads index 0 of this list.
		numbers.add(mCursor.getString(mCursor.getColumnIndex("phoneNum")));
		contact.setNumbersList(numbers);
		return contact;
	}
	@Override
	public long insert(PhoneContact t) {
		return 0;
	}
	@Override
	public long insertAll(List<PhoneContact> ts) {
		return 0;
	}
	@Override
	public long update(PhoneContact t) {
		return 0;
	}
}
