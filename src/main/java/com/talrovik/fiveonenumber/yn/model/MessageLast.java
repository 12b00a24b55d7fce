/*
 * Summarises one conversation for a list row: the latest message's body, time and kind, the other
 * party's name and address, and the newCount and total counters. id and type can be set but have
 * no getter, so code reading a MessageLast sees only the other seven fields.
 */
package com.talrovik.fiveonenumber.yn.model;

import java.io.Serializable;

/**
 * 一个会话的最新短信 (tb_message_last)
 */
public class MessageLast implements Serializable {

	private long id;
	/**
	 * Text, like Message.thread_id, so the two can be compared as strings.
	 */
	private String thread_id;
	private String name;
	private String address;
	private int newCount;
	private String body;
	private int total;
	private long date;
	private int type;

	public MessageLast() {}

	public void setId(long id) {
		this.id = id;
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

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setType(int type) {
		this.type = type;
	}
}
