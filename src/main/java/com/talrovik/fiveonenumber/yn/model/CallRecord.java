/*
 * Carries one phone call for the app's local call list: the other party's name and number, contact
 * id, time, kind, length and a new-call flag, plus two row keys. It is a plain serializable bean,
 * so a whole record can be put into an Intent or Bundle as one value.
 */
package com.talrovik.fiveonenumber.yn.model;

import java.io.Serializable;

/**
 * 本地通话记录 (tb_call_records); _id is the call-log row it came from
 */
public class CallRecord implements Serializable {

	private long id;
	/**
	 * Read back through get_id, unlike id, which can only be set here.
	 */
	private long _id;
	private String name;
	private String number;
	private int contactId;
	private long date;
	private int isNew;
	private int type;
	private int duration;

	public CallRecord() {}

	public void setId(long id) {
		this.id = id;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
