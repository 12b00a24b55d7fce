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

	public UserPeriod() {}

	public int getId() {
		return id;
	}

	public String getPeriodFlag() {
		return periodFlag;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
