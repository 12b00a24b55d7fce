/*
 * Runs call-record queries and a delete on new background threads and delivers the outcome to a
 * caller callback on the Handler's thread. Each async method stores its callback in mCallback and
 * may show the progress dialog before starting its thread. The worker then sets the shared mState
 * and sends message 0 for failure or 1 for success. The Handler dismisses the dialog and calls
 * whichever callback mCallback holds at delivery time. save and updateRecordName call the DAO
 * directly on the caller's thread.
 */
package com.talrovik.fiveonenumber.yn.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.dao.ICallRecordsDao;
import com.talrovik.fiveonenumber.yn.dao.IRecordsLastDao;
import com.talrovik.fiveonenumber.yn.dao.impl.CallRecordDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.RecordsLastDaoImpl;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.model.CallRecord;
import com.talrovik.fiveonenumber.yn.model.RecordsLast;

import java.util.List;

public class CallrecordsService {
	IRecordsLastDao lastRecordsDao;
	ICallRecordsDao callRecordsDao;
	Context mContext;
	State mState;
	List results;
	CustomizeDialog progress;
	ICommonCallback mCallback;
	/**
	 * The no-arg Handler binds to the Looper of the thread that constructs this service, so
	 * construction must happen on a thread that has a Looper.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses even when isBack was true and the dialog was never shown.
			progress.dismiss();
			switch (msg.what) {
			// Case 0 always hands the callback null as its data, so the false sent by
			// deleteAllByNumber never reaches it.
			case 0:
				mCallback.callback(mState, null);
				break;
			case 1:
				mCallback.callback(mState, msg.obj);
				break;
			}
		}
		
	};
	
	public CallrecordsService(Context context) {
		mContext = context;
		lastRecordsDao = new RecordsLastDaoImpl(mContext);
		callRecordsDao = new CallRecordDaoImpl(mContext);
		progress = new CustomizeDialog(mContext).configProgressDialog(false, null);
	}

	public long save(final CallRecord mri) {
		return callRecordsDao.insert(mri);
	}
	
	public void queryLastAllRecords(boolean isBack,ICommonCallback<List<RecordsLast>> callback){
		this.mCallback = callback;
		// isBack true runs the work without showing the progress dialog.
		if(!isBack)progress.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				results = lastRecordsDao.queryAll();
				// A null list and an empty list are both reported as failure with a fixed message.
				if(results==null||results.size()<=0){
					mState = State.FAILURE.setMsg("您还没有通话记录，赶快给您的好友拨打电话吧！");
					mHandler.obtainMessage(0, null).sendToTarget();
				}else{
					mState = State.SUCCESS;
					mHandler.obtainMessage(1, results).sendToTarget();
				}
			}
		}).start();
	}
	
	public void queryAllByNumber(final String number,boolean isBack,ICommonCallback<List<CallRecord>> callback){
		this.mCallback = callback;
		if(!isBack)progress.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				results = callRecordsDao.queryAllByNumber(number);
				if(results==null||results.size()<=0){
					mState = State.FAILURE.setMsg("没有查询到数据!");
					mHandler.obtainMessage(0, null).sendToTarget();
				}else{
					mState = State.SUCCESS;
					mHandler.obtainMessage(1, results).sendToTarget();
				}
			}
		}).start();
	}
	
	public void  deleteAllByNumber(final String number,boolean isBack,ICommonCallback<Boolean> callback){
		this.mCallback = callback;
		if(!isBack)progress.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only a positive deleted-row count counts as success; zero rows deleted goes to
				// the failure branch.
				if(callRecordsDao.deleteAllByNumber(number) > 0){
					mState = State.SUCCESS;
					mHandler.obtainMessage(1, true).sendToTarget();
				}else{
					mState = State.FAILURE.setMsg("删除失败!");
					mHandler.obtainMessage(0, false).sendToTarget();
				}
			}
		}).start();
	}
	
	/**
	 * Returns the DAO's value unchanged and blocks the calling thread while the update runs.
	 */
	public long updateRecordName(String name,String number){
		return callRecordsDao.updateNameByNumber(name, number);
	}
	
}
