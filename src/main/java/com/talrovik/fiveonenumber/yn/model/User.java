package com.talrovik.fiveonenumber.yn.model;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户, as the server answers it
 */
public class User implements Serializable {

	private String userNo;
	private String userKey;
	private List<VirtualPhone> virtualPhoneList;

	public User() {}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public List<VirtualPhone> getVirtualPhoneList() {
		return virtualPhoneList;
	}

	public void setVirtualPhoneList(List<VirtualPhone> virtualPhoneList) {
		this.virtualPhoneList = virtualPhoneList;
	}
}
