/*
 * Lazily created singleton that forwards numbers to the ICaller given to registerCall. The holder
 * class defers creating the instance until getInstance first runs. A later registration replaces
 * the earlier caller.
 */
package com.talrovik.fiveonenumber.yn.service;

import com.talrovik.fiveonenumber.yn.log.LogUtil;

/**
 * 注意以此类实现拨打51号码，需要在第一次注册此类才能使用，
 * 例：InvokeCall.getInstance.registerCall(从业务上不好分离出，需要在Activity中注册。)
 * 
 *
 */
public class InvokeCall {
	public static InvokeCall getInstance(){
		return SingleHolder.INSTANCE;
	}
	private static class SingleHolder{
		private static final InvokeCall INSTANCE=new InvokeCall();
	}
	InvokeCall(){};
	ICaller mCaller;
	/**
	 * 第一次使用，需要注册使用
	 */
	public void registerCall(ICaller call){
		this.mCaller=call;
	};
	public interface ICaller {
		public void call(String number);
	}
	@Deprecated
	private void callPhone(String num){
		LogUtil.debug(getClass(), "callPhone:"+num);
		if(mCaller==null)throw new RuntimeException("mCaller is null, not register mCaller!");
		mCaller.call(num.replaceAll("[\\D]", ""));
	}
	public void fillNumber(String num){
		LogUtil.debug(getClass(), "callPhone:"+num);
		// Calling before registerCall throws a RuntimeException.
		if(mCaller==null)throw new RuntimeException("mCaller is null, not register mCaller!");
		// Every non-digit is removed before forwarding, e.g. "(010) 555-12" becomes "01055512".
		mCaller.call(num.replaceAll("[\\D]", ""));
	}
}
