/*
 * Holds the logged-in user's number and key and the account's list of VirtualPhone entries,
 * exposed by getters only.
 */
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

	public String getUserKey() {
		return userKey;
	}

	public List<VirtualPhone> getVirtualPhoneList() {
		return virtualPhoneList;
	}
}
