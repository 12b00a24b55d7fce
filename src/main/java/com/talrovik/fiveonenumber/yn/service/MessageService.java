/*
 * Wraps the message DAOs for the UI. It offers direct calls for counts, inserts, and read-state or
 * name updates, plus background queries and deletes that report through ICommonCallback. The two
 * list queries run on a new Thread, keep the list and state in fields, and post to mHandler. That
 * handler dismisses the progress dialog and calls the callback stored by the latest query.
 * Addresses go through StringUtil.dealNumber before reaching a DAO.
 */
package com.talrovik.fiveonenumber.yn.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talrovik.fiveonenumber.yn.async.QueryAsync;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.dao.IMessageDao;
import com.talrovik.fiveonenumber.yn.dao.IMessageLastDao;
import com.talrovik.fiveonenumber.yn.dao.impl.MessageDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.MessageLastDaoImpl;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.model.MessageLast;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.List;

public class MessageService {
	CustomizeDialog progress;
	private Context mContext;
	ICommonCallback mCallback;
	IMessageDao messageDao;
	IMessageLastDao messageLastDao;
	List ts;
	State mState;
	/**
	 * @param c
	 */
	public MessageService(Context c){
		this.mContext=c;
		progress = new CustomizeDialog(mContext);
		// The dialog is configured once here and shown only by queries called with isBack false.
		progress.configProgressDialog(false, null);
		messageDao=  new MessageDaoImpl(c);
		messageLastDao=new MessageLastDaoImpl(c);
	}
	
	public int getUnReadCount(){
		return messageLastDao.getUnReadCount();
	}
	public long updateReadStateByNumber(String address){
		return messageDao.updateReadStateByThreadId(StringUtil.dealNumber(address));
	}
	/**
	 * List<MessageLast>
	 * @param callback
	 */
	public void queryAllRecordsLast(boolean isBack,ICommonCallback<List<MessageLast>> callback){
		mCallback=callback;
		// With isBack true the query runs without showing the progress dialog.
		if(!isBack)progress.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ts =messageLastDao.queryAll();
				// A null or empty list is reported as what 0 with a failure message; a non-empty
				// list as what 1 with the list.
				if(ts!=null && ts.size()>0){
					ts =messageLastDao.queryAll();
					mState=State.SUCCESS;
					mHandler.obtainMessage(1, ts).sendToTarget();
				}else{
					mState=State.FAILURE.setMsg("您还没有短信记录，赶快给您的好友发送短信吧！");
					mHandler.obtainMessage(0, null).sendToTarget();
				}
				
			}
		}).start();
		
	}
	/**
	 * List<Message>
	 * @param isBack
	 * @param thread_id
	 * @param callback
	 */
	public void queryAllRecordsByThread_id(boolean isBack,final String thread_id,
			ICommonCallback<List<com.talrovik.fiveonenumber.yn.model.Message>> callback){
		mCallback=callback;
		if(!isBack)progress.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ts =messageDao.queryByThreadId(StringUtil.dealNumber(thread_id));
				// Same what 1 and what 0 protocol as the query above, keyed by the normalized
				// thread id.
				if(ts!=null && ts.size()>0){
					mState=State.SUCCESS;
					mHandler.obtainMessage(1, ts).sendToTarget();
				}else{
					mState=State.FAILURE.setMsg("没有查询到数据!");
					mHandler.obtainMessage(0, null).sendToTarget();
				}
				
			}
		}).start();
		
	}
	/**
	 * long
	 * @param message
	 * @return
	 */
	public long saveMessage(com.talrovik.fiveonenumber.yn.model.Message message){
		return messageDao.insert(message);
	}
	/**
	 * long
	 * @param address
	 * @param name
	 * @return
	 */
	public long updateNamdByAddress(String address,String name){
		return messageDao.updateAllNameByNumber(StringUtil.dealNumber(address),name);
	}
	/**
	 * 根据号码删除所有信息记录
	 * Boolean
	 * @param callback
	 */
	public void deleteAllByAddress(final String address,ICommonCallback<Boolean> callback){
		new QueryAsync<Boolean>(callback){
			@Override
			protected Boolean doInBackground(Void... params) {
				// Succeeds when at least one row was deleted; the outcome travels in t and mState,
				// and doInBackground itself returns null.
				if(messageDao.deleteAllByAddress(StringUtil.dealNumber(address))>0){
					mState=State.SUCCESS;
					t=true;
				}else{
					mState=State.FAILURE.setMsg("删除失败!");
					t=false;
				}
				return null;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Dismisses the shared progress dialog after QueryAsync's own post-execute step.
				progress.dismiss();
			}
		}.execute();
	}
	/**
	 * 根据ID删改，ID为所有信息中的ID
	 * Boolean
	 * @param id
	 * @param callback
	 */
	public void deleteById(final long id,ICommonCallback<Boolean> callback){
		new QueryAsync<Boolean>(callback){
			@Override
			protected Boolean doInBackground(Void... params) {
				// Succeeds only when the row with this id was deleted.
				if(messageDao.delete(id)>0){
					mState=State.SUCCESS.setMsg("删除成功！");
					t=true;
				}else{
					mState=State.FAILURE.setMsg("删除失败!");
					t=false;
				}
				return null;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				progress.dismiss();
			}
		}.execute();
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this service, so
	 * construction needs a looper thread, and callbacks run on it.
	 */
	Handler mHandler=new Handler() { 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progress.dismiss();
			switch(msg.what){
			case 1:
				// what 1 passes the list in msg.obj; what 0 passes null together with the failure
				// state.
				mCallback.callback(mState, msg.obj);
				break;
			case 0:
				mCallback.callback(mState, null);
				break;
			}
		}
	};
}
