/*
 * Serializable holder for a phone-number string, an int validity flag, a time kept as a string and
 * a memo text, each reachable both as a public field and through a getter/setter pair.
 */
package com.talrovik.fiveonenumber.yn.model;

import java.io.Serializable;

public class BlackPhone implements Serializable{

	/**
	 * Public fields, so callers can read and write them without going through the setters below.
	 */
	public String blackPhone;
	public int isValid;
	public String setTime;
	public String msgMemo;
	
	public BlackPhone() {}
	
	public String getBlackPhone() {
		return blackPhone;
	}
	public void setBlackPhone(String blackPhone) {
		this.blackPhone = blackPhone;
	}
	public int getIsValid() {
		return isValid;
	}
	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}
	public String getSetTime() {
		return setTime;
	}
	public void setSetTime(String setTime) {
		this.setTime = setTime;
	}
	public String getMsgMemo() {
		return msgMemo;
	}
	public void setMsgMemo(String msgMemo) {
		this.msgMemo = msgMemo;
	}
	
	
}
