/*
 * Call types, each carrying a prefix code and an access code for the dialing step.
 */
package com.talrovik.fiveonenumber.yn.service.dial;

public enum CallType {
    HARD_CALL,
    DTMF_DATA_CALL,
    DATA_CALL;


    public String getPrefixCode() {
        return prefixCode;
    }

    /**
     * Enum constants are single shared instances, so this changes the prefix for every holder of
     * the same constant; each setter returns the constant for chaining.
     */
    public CallType setPrefixCode(String prefixCode) {
        this.prefixCode = prefixCode;
        return this;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public CallType setAccessCode(String accessCode) {
        this.accessCode = accessCode;
        return this;
    }

    String prefixCode;
    String accessCode;

}
