/*
 * Serializable bean that describes one number record with thirteen private fields, exposed only
 * through plain getter/setter pairs. Most of the fields are int codes (status, sid, business and
 * charge types, virtual type, validity, power flag) whose meanings are not defined here. The text
 * fields hold the number itself, a group name, prefix and access codes, and an area name.
 */
package com.talrovik.fiveonenumber.yn.model;

import java.io.Serializable;

public class VirtualPhone implements Serializable {

	/**
	 * A fixed serialVersionUID lets instances serialized earlier still deserialize after
	 * compatible field changes. Changing this value makes older serialized data fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -67691691347956264L;
	
	private int id;
	private String virtualPhone;
	private int sid;
	private int status;
	private String groupName;
	private String prefixCode;
	private String accessCode;
	private int busiType;
	private int chargeType;
	private String areaName;
	private int virtualType;
	private int isValid;
	private int powerFlag;
	
	/**
	 * The no-arg constructor leaves every int at 0 and every String at null until a setter is
	 * called.
	 */
	public VirtualPhone() {}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVirtualPhone() {
		return virtualPhone;
	}

	public void setVirtualPhone(String virtualPhone) {
		this.virtualPhone = virtualPhone;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPrefixCode() {
		return prefixCode;
	}

	public void setPrefixCode(String prefixCode) {
		this.prefixCode = prefixCode;
	}

	public String getAccessCode() {
		return accessCode;
	}

	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}

	public int getBusiType() {
		return busiType;
	}

	public void setBusiType(int busiType) {
		this.busiType = busiType;
	}

	public int getChargeType() {
		return chargeType;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getVirtualType() {
		return virtualType;
	}

	public void setVirtualType(int virtualType) {
		this.virtualType = virtualType;
	}

	public int getIsValid() {
		return isValid;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}

	public int getPowerFlag() {
		return powerFlag;
	}

	public void setPowerFlag(int powerFlag) {
		this.powerFlag = powerFlag;
	}

}
