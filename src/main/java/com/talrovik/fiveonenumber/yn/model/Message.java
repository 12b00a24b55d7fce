/*
 * Carries one text message for the app's local store: its thread, the other party's name and
 * address, body, time, kind, and read and status flags, plus two row keys. Every field has a
 * getter and a setter, and the class is serializable, so a whole message can be passed as one
 * value.
 */
package com.talrovik.fiveonenumber.yn.model;

import java.io.Serializable;

/**
 * 本地短信 (tb_message); _id is the SMS row it came from
 */
public class Message implements Serializable {

	private long id;
	private long _id;
	/**
	 * The thread id is kept as text, while both row keys are longs.
	 */
	private String thread_id;
	private String name;
	private String address;
	private int read;
	private String body;
	private int status;
	private long date;
	private int type;

	public Message() {}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getThread_id() {
		return thread_id;
	}

	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
