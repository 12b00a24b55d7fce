package com.talrovik.fiveonenumber.yn.model;

import java.io.Serializable;

/**
 * 免打扰时段, as the server answers it: periodFlag 0 dates (yyyyMMdd), 1 times (HHmm)
 */
public class UserPeriod implements Serializable {

	private int id;
	private String periodFlag;
	private String startTime;
	private String endTime;
	private String callLimit;
	private String smsLimit;

	public UserPeriod() {}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPeriodFlag() {
		return periodFlag;
	}

	public void setPeriodFlag(String periodFlag) {
		this.periodFlag = periodFlag;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCallLimit() {
		return callLimit;
	}

	public void setCallLimit(String callLimit) {
		this.callLimit = callLimit;
	}

	public String getSmsLimit() {
		return smsLimit;
	}

	public void setSmsLimit(String smsLimit) {
		this.smsLimit = smsLimit;
	}
}
