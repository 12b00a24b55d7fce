/*
 * Looks up a virtual number through the DAO built in the constructor. If its record is marked
 * valid (isValid == 1), it returns true and also fires the callback with true; otherwise it
 * returns false and does not call back.
 */
package com.talrovik.fiveonenumber.yn.interceptor;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.dao.IVirtualPhoneDao;
import com.talrovik.fiveonenumber.yn.dao.impl.VirtualPhoneDaoImpl;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;

public class CheckVirtualPhone {
	Context mContext;
	IVirtualPhoneDao dao;
	CheckCallBack mCallBack;

	public CheckVirtualPhone(Context mContext,CheckCallBack callback) {
		super();
		this.mContext = mContext;
		this.mCallBack=callback;
		dao=new VirtualPhoneDaoImpl(this.mContext);
	}
	
	public boolean checkVirtualPhone(String vp){
		boolean result=false;
		VirtualPhone vPhone = dao.getVirtualPhone(vp);
		//判断是否有效
		if(vPhone.getIsValid()==1){
			result=true; 
			mCallBack.state(true);
		}
		return result;
	}
	
	/**
	 * 数据读取结果反馈
	 */
	public interface CheckCallBack{
		void state(boolean isValid);
	}
}
