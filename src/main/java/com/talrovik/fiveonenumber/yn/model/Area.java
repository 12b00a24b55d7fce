/*
 * Holds a place's id and name as text, exposed through getters only.
 */
package com.talrovik.fiveonenumber.yn.model;

import java.io.Serializable;

/**
 * 号码归属地, as the server answers it
 */
public class Area implements Serializable {

	private String areaId;
	private String areaName;

	public Area() {}

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}
}
