/*
 * Summarises the latest call with one number for a list row: name, number, time, kind and length,
 * plus the newCount and total counters. id, newCount and duration can be set but not read back
 * here; the other five fields have getters.
 */
package com.talrovik.fiveonenumber.yn.model;

import java.io.Serializable;

/**
 * 一个号码的最新通话 (tb_records_last)
 */
public class RecordsLast implements Serializable {

	private long id;
	private String name;
	private String number;
	private long date;
	private int newCount;
	private int type;
	private int duration;
	private int total;

	public RecordsLast() {}

	public void setId(long id) {
		this.id = id;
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

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
