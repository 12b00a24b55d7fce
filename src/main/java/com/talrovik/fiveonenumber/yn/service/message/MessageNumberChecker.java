/*
 * Validates a recipient number and message text before sending. Each rejection goes to the
 * callback as a FAILURE state with a message, and the method returns false. Checks run in a fixed
 * order: empty inputs, a blocked list of short service numbers, the 400 prefix, then rules keyed
 * on the first digit.
 */
package com.talrovik.fiveonenumber.yn.service.message;

import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.Arrays;

public class MessageNumberChecker {
	
	ICommonCallback<?> mCallback;
	
	public MessageNumberChecker(ICommonCallback<?> callback){
		this.mCallback = callback;
	}
	
	public boolean check(String phoneNumber, String content){
		
		boolean result = false;
		
		if(StringUtil.isEmpty(phoneNumber)){
			mCallback.callback(State.FAILURE.setMsg("请输入号码!"), null);
		}else if(StringUtil.isEmpty(content)){
			mCallback.callback(State.FAILURE.setMsg("请输入内容!"), null);
		}else{
			//拨打号码不符合条件(座机超过9位,手机号码11位) 
			String[] defineNumber =  { "110", "120", "119", "112", "114", "116114", "10086",
	                "10010" };
			//先是如下的特定短号码
			if (phoneNumber.length() < 11 && Arrays.asList(defineNumber).contains(phoneNumber)) {
	            	// Every listed number is shorter than 11 digits, so an exact match such as
	            	// 10086 stops here, before the first-digit rules run.
	            	mCallback.callback(State.FAILURE.setMsg("该号码不支持拨打!"), null);
	            //400开头的短号码，即400xxxxxxx
	        } else if (phoneNumber.startsWith("400")) {
	            	// A 400 number must be exactly 10 digits: 4001234567 passes, while 400123 and
	            	// 40012345678 fail.
	            	if (phoneNumber.length() != 10) {
	                	mCallback.callback(State.FAILURE.setMsg("号码不正确!"), null);
	                } else {
	                	result = true;
	                }
	        } else {
	        	if (phoneNumber.charAt(0) == '0') {
	                // An area-code number starting with 0 needs at least 10 digits to pass.
	                if (phoneNumber.length() <= 9) {
	                	mCallback.callback(State.FAILURE.setMsg("该号码不支持拨打!"), null);
	                	return result;
	                }
	            } else if (phoneNumber.charAt(0) == '1') {
	                // 10000 is not in the blocked list, so it reaches this point and is accepted
	                // even though it is short.
	                if (phoneNumber.equals("10000")) {
	                    result = true;
	                	return result;
	                }
	                // Any other number starting with 1 needs at least 11 digits, and longer
	                // numbers are not capped.
	                if (phoneNumber.length() < 11) {
	                	mCallback.callback(State.FAILURE.setMsg("号码不完整!"), null);
	                	return result;
	                }
	            } else if (phoneNumber.charAt(0) == '9') {
	            	mCallback.callback(State.FAILURE.setMsg("该号码不支持拨打!"), null);
	            	return result;
	            } else {//当号码开始不是0，1，9时
	            	// Every number starting with 2 to 8, including 4 numbers not beginning with
	            	// 400, is rejected. Lengths outside 7–8 fail as incorrect, and 7 or 8 digits
	            	// get a prompt to dial the area code first.
	            	if (phoneNumber.length() < 7 || phoneNumber.length() > 8) {
	            		mCallback.callback(State.FAILURE.setMsg("号码不正确!"), null);
	            		return result;
	                }
	            	if (phoneNumber.length() >= 7 && phoneNumber.length() <= 8) {
	            		mCallback.callback(State.FAILURE.setMsg("请在固话前加拨区号!"), null);
	            		return result;
	                }
	            }
	        	
	            // Only 0-prefixed numbers of 10 or more digits and 1-prefixed numbers of 11 or
	            // more digits reach this point.
	            result = true;
	        }
			
		}
		
		return result;
	}
}
