/*
 * Receives the CallType chosen by CalledNumberGenertor.
 */
package com.talrovik.fiveonenumber.yn.service.dial;

public interface GenertorCallback {
    public void callback(CallType type);
}
