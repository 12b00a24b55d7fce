/*
 * Two SMS routing modes; each constant carries a settable prefix shared by every holder of it.
 */
package com.talrovik.fiveonenumber.yn.service.message;

public enum MessageType {
	MESSAGE_CDMA,MESSAGE_OTHER;
	
	String prefixCode;

	public String getPrefixCode() {
		return prefixCode;
	}

	public MessageType setPrefixCode(String prefixCode) {
		this.prefixCode = prefixCode;
		return this;
	}
}
