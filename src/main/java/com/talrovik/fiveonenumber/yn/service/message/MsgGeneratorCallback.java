/*
 * Receives the routing mode chosen by MessagedNumberGenerator.
 */
package com.talrovik.fiveonenumber.yn.service.message;

public interface MsgGeneratorCallback {
	void callback(MessageType msgType);
}
