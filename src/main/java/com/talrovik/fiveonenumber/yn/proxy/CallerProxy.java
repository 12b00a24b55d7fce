/*
 * Wraps an object in a java.lang.reflect dynamic proxy so that every interface call is gated by
 * CheckVirtualPhone. bind stores the target and returns the proxy. invoke passes the first
 * argument to checkVirtualPhone. On a pass it forwards the call and returns its result; otherwise
 * it records a message and returns null. The checker's own callback reports its success flag
 * together with that message to ICallProxyCallBack.
 */
package com.talrovik.fiveonenumber.yn.proxy;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.interceptor.CheckVirtualPhone;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CallerProxy implements InvocationHandler {

	Object originalObj;
	Context mContext;
	String msg;
	CheckVirtualPhone virtualPhoneChecker;
	ICallProxyCallBack mCallBack;
	
	public CallerProxy(final Context mContext, ICallProxyCallBack callBack) {
		super();
		this.mContext = mContext;
		mCallBack = callBack;
		virtualPhoneChecker = new CheckVirtualPhone(this.mContext, new CheckVirtualPhone.CheckCallBack() {
			@Override
			public void state(boolean isSuccess) {
				// Reads msg at callback time, so the value depends on whether invoke has already
				// set it.
				mCallBack.state(isSuccess,msg);
			}
		});
	}

	/**
	 * getInterfaces lists only interfaces declared directly by the target's concrete class, not
	 * those inherited from superclasses.
	 */
	public Object bind(Object obj) {
		this.originalObj = obj;
		return Proxy.newProxyInstance(obj.getClass().getClassLoader(), obj.getClass()
				.getInterfaces(), this);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		Object result = null;
		// Every proxied method must take a String as its first argument; other argument types
		// throw ClassCastException, and a no-argument call fails on the null args array.
		if (!virtualPhoneChecker.checkVirtualPhone((String) args[0])) {
			msg = "小号状态异常";
		}else{
			result=method.invoke(originalObj, args);
		}
		return result;
	}
	
	public interface ICallProxyCallBack{
		public void state(boolean isSuccess,String msg);
	}

}
