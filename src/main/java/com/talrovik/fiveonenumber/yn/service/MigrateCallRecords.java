/*
 * Moves the newest system call-log entry into the app's call records when a number is pending from
 * a call placed through the app. moveCallRecord reads the number saved by
 * HandleBaseData.setCalledNumber and fetches the newest row with getLastChangeRecord. It rewrites
 * that row's number, and its name when empty, to the dialed number and saves the row through
 * CallrecordsService. The system row is deleted only after a save id above zero. Every run then
 * clears the pending number and broadcasts a refresh.
 */
package com.talrovik.fiveonenumber.yn.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;

import com.talrovik.fiveonenumber.yn.broadcast.MyNotification;
import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.CallRecord;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

/**
 * 将系统通话记录中最后一条记录迁移到应用的通话记录中
 *
 */
public class MigrateCallRecords {
	Context mContext;
	CallRecord mCallRecord;
	CallrecordsService mCallrecordsService;
	public MigrateCallRecords(Context c){
		mContext=c;
		mCallrecordsService=new CallrecordsService(mContext);
	}
	
	public void moveCallRecord() {
		
		String calledNumber = HandleBaseData.getCalledNumber();
		
		if(!StringUtil.isEmpty(calledNumber)){
			LogUtil.debug(getClass(), "called:"+calledNumber);
		}
		
		if (!StringUtil.isEmpty(calledNumber)) {
			// This local hides the field of the same name, which getLastChangeRecord also sets.
			CallRecord mCallRecord = getLastChangeRecord();
			// An empty call log or a newest entry without a number is skipped, and the pending
			// number is still cleared below.
			//判断拨打的电话是不是51号码
			if(mCallRecord != null && !StringUtil.isEmpty(mCallRecord.getNumber()) && (!StringUtil.isEmpty(HandleBaseData.getVirtualPhone()) || mCallRecord.getNumber().contains("1183250")
					|| mCallRecord.getNumber().contains(calledNumber))){
				//修改拨出的电话号码为在51拨打的电话
				mCallRecord.setNumber(calledNumber);
				//修正名字
				if(StringUtil.isEmpty(mCallRecord.getName()))
				mCallRecord.setName(HandleBaseData.getContactNameByPhoneNumber(mContext, calledNumber));
				// Reached when a virtual number is stored, or when the logged number contains
				// either the fixed digit string or the pending number; e.g. a pending 13800000000
				// inside a logged number qualifies.
				long saveId = mCallrecordsService.save(mCallRecord);
				if (saveId > 0) {
					// Missed calls also raise a notification with the rewritten number and name.
					if(mCallRecord.getType()==CallLog.Calls.MISSED_TYPE){
						MyNotification.getInstance().showRecords(mContext, mCallRecord.getName(), mCallRecord.getNumber(), mCallRecord.getDate());
					}
					// The system row is removed only after the app copy was saved, so a failed
					// save leaves the system log unchanged.
					int row = deleteLastChangeRecord(mCallRecord.get_id());
					LogUtil.debug(getClass(), "delete Sys CallLog:"+row);
				}
			}
		}
		// Cleared on every path, so a later call-log change is not matched against an old pending
		// number.
		HandleBaseData.setCalledNumber("");
		mContext.sendBroadcast(new Intent("has_new_call_log"));
	}
	/**
	 * 获取最后拨打的一条已修改的记录
	 * @return
	 */
	public CallRecord getLastChangeRecord() {
		Cursor mCursor = mContext.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, null, null,
				null, "date desc");
		if (mCursor !=null && mCursor.moveToFirst() ) {
			mCallRecord = new CallRecord();
			// The number is normalized with StringUtil.dealNumber before any comparison in
			// moveCallRecord.
			mCallRecord.setNumber(StringUtil.dealNumber(mCursor.getString(mCursor.getColumnIndex(CallLog.Calls.NUMBER))));
			mCallRecord.set_id(mCursor.getLong(mCursor.getColumnIndex(CallLog.Calls._ID)));
			mCallRecord.setIsNew(mCursor.getInt(mCursor.getColumnIndex(CallLog.Calls.NEW)));
			mCallRecord.setType(mCursor.getInt(mCursor.getColumnIndex(CallLog.Calls.TYPE)));
			mCallRecord.setDate(mCursor.getLong(mCursor.getColumnIndex(CallLog.Calls.DATE)));
			mCallRecord.setDuration(mCursor.getInt(mCursor.getColumnIndex(CallLog.Calls.DURATION)));
			LogUtil.debug(getClass(), "getLastChangeRecord name:"+mCallRecord.getName()+" number:"+mCallRecord.getNumber()+" type:"+mCallRecord.getType());
			mCursor.close();
			return mCallRecord;
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return null;
	}
	
	/**
	 * 删除最后拨打的一条已修改的记录
	 * @return
	 */
	public int deleteLastChangeRecord(long _id) {
		// Deletes by the row id read earlier and returns the number of rows removed.
		return mContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=" + _id, null);
	}
}
