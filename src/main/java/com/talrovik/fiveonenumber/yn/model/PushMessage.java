/*
 * Holds one pushed message: its text, its time, its read status and its row key, each with a
 * getter and a setter.
 */
package com.talrovik.fiveonenumber.yn.model;

import java.io.Serializable;

/**
 * 推送消息 (tb_push_message); status 0 unread, 1 read
 */
public class PushMessage implements Serializable {

	private long id;
	private String content;
	/**
	 * A new instance starts at 0, which the class comment calls unread.
	 */
	private int status;
	private long date;

	public PushMessage() {}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
}
