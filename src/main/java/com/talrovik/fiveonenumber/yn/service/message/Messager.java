/*
 * Sends a text from a virtual number. sendMsg normalises and validates the input, stores the
 * recipient, text and phone in fields, then runs the state check and the routing generator. The
 * generator's callback calls send, which reads those fields, hands the text to SmsManager and
 * reports SUCCESS with a Message record. Empty input and airplane mode are reported as FAILURE; a
 * null context or virtual phone throws IllegalArgumentException.
 */
package com.talrovik.fiveonenumber.yn.service.message;

import android.content.Context;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.Message;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;
import com.talrovik.fiveonenumber.yn.service.dial.Caller;
import com.talrovik.fiveonenumber.yn.service.dial.NumberStateChecker;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.List;

public class Messager {

	ICommonCallback mCallback;
	
	MessageType messageType;
	
	String mCalledNumber;
	
	Context mContext;
	
	VirtualPhone mVirtualPhone;
	
	String mMessageContent;
	
	String[] prefixNumber = new String[]{ "", "", "", "" };
	
	public Messager(Context context,ICommonCallback<?> callback) {
		mContext = context;
		mCallback = callback;
	}
	
	public void sendMsg(String sendedNumber,String content,VirtualPhone virtualPhone) {
		 LogUtil.debug(getClass(), "sendMsg > " + sendedNumber + ":" + content);
		if (StringUtil.isEmpty(sendedNumber)) {
			mCallback.callback(State.FAILURE.setMsg("请输入号码！"), null);
		}else{
			//取数字除外全部为正则项，正则取反，去掉空格，括号等符号
			mCalledNumber = sendedNumber.replaceAll("[\\D]", "");
			// Non-digits were stripped above, so "(138) 0013-8000" becomes "13800138000". Input
			// made only of symbols leaves an empty string, which is caught just below.
			mVirtualPhone = virtualPhone;
			mMessageContent = content;
			
			if (StringUtil.isEmpty(mCalledNumber) || StringUtil.isEmpty(mMessageContent) ) {
				mCallback.callback(State.FAILURE.setMsg("收件人或短信内容为空!"), null);
				return;
			}
			
			if (mCallback == null || mContext == null)
				throw new IllegalArgumentException(
						"The param:'mCallback' or 'mActivity' is null!");

			if (StringUtil.isEmpty(mCalledNumber))
				throw new IllegalArgumentException("The phoneNumber is null!");
			
			if (virtualPhone == null)
				throw new IllegalArgumentException(
						"The virtualPhone is null. we can't get virtualphone state!");
			
			if (isAirplaneMode(mContext)) {
				mCallback.callback(State.FAILURE.setMsg("要发送短信，请先关闭飞行模式!"), null);
				return;
			}
			
			// Routing runs only when NumberStateChecker accepts the phone, and the generator calls
			// back synchronously, so send runs within this call.
			if(new NumberStateChecker(mCallback).checkState(mVirtualPhone)){
				new MessagedNumberGenerator(mContext, new MsgGeneratorCallback() {
					
					@Override
					public void callback(MessageType msgType) {
						messageType = msgType;
						LogUtil.debug(Caller.class, "messageType=" + msgType);
						send(msgType);
					}
				}).genertor(mVirtualPhone);
			}
		}
		
	}
	
	
	void send(MessageType msgType){
		Message msg = new Message();
		SmsManager smsManager = SmsManager.getDefault();
		msg.setThread_id(mCalledNumber);
		String name = HandleBaseData.getContactNameByPhoneNumber(mContext, mCalledNumber);
		String sendContent = "";
		String receiveNumber = "";
		// CDMA mode keeps the text and sends to prefix plus recipient: 1183250 and 13800138000
		// give 118325013800138000. The other mode sends to the access code, with the body written
		// as number#text.
		switch (msgType) {
		case MESSAGE_CDMA:
			sendContent = mMessageContent;
			receiveNumber = StringUtil.concat(msgType.getPrefixCode(),mCalledNumber);
			break;
		case MESSAGE_OTHER:
			sendContent = StringUtil.concat(mCalledNumber,"#",mMessageContent);
			receiveNumber = HandleBaseData.getAccessCode();
			break;
		}
		// The record stores the bare recipient and the original text, not the routed address or
		// the combined body.
		msg.setName(name);
		msg.setAddress(mCalledNumber);
		msg.setBody(mMessageContent);
		msg.setDate(System.currentTimeMillis());
		msg.setRead(1);
		msg.setType(2);
		msg.setStatus(-1);
		
		// 70 characters is the single-SMS limit for UCS-2 text. Longer bodies are split by
		// divideMessage, and each part goes to the same receiver.
		if (sendContent.length() > 70) {
			List<String> contents = smsManager.divideMessage(sendContent);
			for (String sms : contents) {
				smsManager.sendTextMessage(receiveNumber, null, sms, null, null);
			}
		} else {
			smsManager.sendTextMessage(receiveNumber, null, sendContent, null, null);
		}
    	// No sent or delivery intents are passed, so SUCCESS only means the parts were handed to
    	// SmsManager.
    	mCallback.callback(State.SUCCESS, msg);
	}
	
	/**
	 * Determine if the device is in airplane mode.
	 * 
	 * @return Whether the phone is in airplane mode.
	 */
	boolean isAirplaneMode(Context context) {
		int isAirplaneMode = Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0);
		return (isAirplaneMode == 1);
	}
	
	
	/**
	 * 小号状态校验
	 */
	boolean checkVirtualPhoneState(VirtualPhone virtualPhone) {
		// Returns true only for a synced phone with status 1. Any other status returns false, with
		// no callback for values outside 0–3.
		boolean result = false;
		// 本地状态未同步
		if (virtualPhone.getIsValid() == 0) {
			mCallback.callback(State.FAILURE.setCode(339105602)
					.setMsg("小号状态未同步，请稍后再试"), null);
		} else {
			switch (virtualPhone.getStatus()) {
			case 1:
				result = true;
				break;
			case 2:
			case 3:
				mCallback.callback(State.FAILURE.setMsg("小号已停机~"), null);
				break;
			case 0: // 未充值
				mCallback.callback(State.FAILURE.setMsg("小号未充值~"), null);
				break;
			}
		}
		return result;
	}
}
