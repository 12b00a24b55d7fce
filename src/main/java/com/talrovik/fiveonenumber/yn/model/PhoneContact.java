/*
 * Holds one phone-book contact: display name, all of its numbers, contact id and lookup key, its
 * group name and id, and the sortKey, simpleSpell and wholespell text. It is a serializable bean,
 * so a contact can be handed on as one value.
 */
package com.talrovik.fiveonenumber.yn.model;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人
 */
public class PhoneContact implements Serializable {

	private String desplayName;
	/**
	 * One contact may have several numbers, so they are kept as a list; it stays null until
	 * setNumbersList is called.
	 */
	private List<String> numbersList;
	private String sortKey;
	private String simpleSpell;
	private String wholespell;
	private int contactId;
	/**
	 * Can only be set; nothing in this class reads it back.
	 */
	private String lookUpKey;
	private String groupName;
	/**
	 * No method here sets groupId, so a contact built with the constructor reports null for it.
	 */
	private String groupId;

	public PhoneContact() {}

	public String getDesplayName() {
		return desplayName;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public List<String> getNumbersList() {
		return numbersList;
	}

	public void setNumbersList(List<String> numbersList) {
		this.numbersList = numbersList;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getSimpleSpell() {
		return simpleSpell;
	}

	public void setSimpleSpell(String simpleSpell) {
		this.simpleSpell = simpleSpell;
	}

	public String getWholespell() {
		return wholespell;
	}

	public void setWholespell(String wholespell) {
		this.wholespell = wholespell;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}
}
