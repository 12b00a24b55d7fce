/*
 * Checks a dialed number against simple prefix and length rules before a call, reporting each
 * rejection through the callback and returning whether the number may be dialed.
 */
package com.talrovik.fiveonenumber.yn.service.dial;

import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.Arrays;

public class PhoneNumberChecker {
    ICommonCallback<?> mCallback;

    public PhoneNumberChecker(ICommonCallback<?> checkCallback) {
        mCallback = checkCallback;
    }

    public boolean check(String phoneNumber) {

        boolean isValid = false;
        //——————————————进行电话号码的特殊判断
        if (StringUtil.isEmpty(phoneNumber)) {
            mCallback.callback(State.FAILURE.setMsg("请输入号码!"), null);
        } else {
            // Listed short numbers are checked first, so "10086" is refused here before the branch
            // for numbers starting with "1" can accept it.
            String[] defineNumber = new String[]{"110", "120", "119", "112",
                    "114", "116114", "10086", "10010"};
            // The length guard only skips the list lookup for numbers of 11 or more characters,
            // none of which are in the list.
            if (phoneNumber.length() < 11 && Arrays.asList(defineNumber).contains(phoneNumber)) {
                mCallback.callback(State.FAILURE.setMsg("该号码不支持拨打!"), null);
            } else if (phoneNumber.startsWith("400")) {
                if (phoneNumber.length() != 10) {
                    mCallback.callback(State.FAILURE.setMsg("号码不正确!"), null);
                } else {
                    isValid = true;
                }
            } else if (phoneNumber.charAt(0) == '0') {
                if (phoneNumber.length() <= 9) {
                    mCallback.callback(State.FAILURE.setMsg("该号码不支持拨打!"), null);
                } else {
                    isValid = true;
                }
            } else if (phoneNumber.charAt(0) == '1') {
                // "10000" is the one short number starting with 1 that is accepted; other short
                // ones, such as "12345", are reported as incomplete.
                if (phoneNumber.equals("10000")) {
                    isValid = true;
                } else if (phoneNumber.length() < 11) {
                    mCallback.callback(State.FAILURE.setMsg("号码不完整!"), null);
                } else {
                    isValid = true;
                }
            } else if (phoneNumber.charAt(0) == '9') {
                mCallback.callback(State.FAILURE.setMsg("该号码不支持拨打!"), null);
            } else if (phoneNumber.length() < 7 || phoneNumber.length() > 8) {
                mCallback.callback(State.FAILURE.setMsg("号码不正确!"), null);
            } else if (phoneNumber.length() >= 7 && phoneNumber.length() <= 8) {
                mCallback.callback(State.FAILURE.setMsg("请在固话前加拨区号!"), null);
            } else {
                isValid = true;
            }
        }
        return isValid;
    }
}
