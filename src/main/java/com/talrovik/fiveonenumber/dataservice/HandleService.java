/*
 * Copies messages, call records and contacts from this package's SQLite tables into the stores
 * behind MessageDaoImpl, CallRecordDaoImpl and ContactGenerator, showing a percentage dialog
 * meanwhile. onCreate builds the three readers and the dialog, then a worker thread counts all
 * rows and copies the tables in order. After each row, calculatePercent posts to mHandler, which
 * updates or dismisses the dialog on the main thread. The service binds nothing and does no work
 * in onStartCommand.
 */
package com.talrovik.fiveonenumber.dataservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.Gson;
import com.talrovik.fiveonenumber.yn.dao.ICallRecordsDao;
import com.talrovik.fiveonenumber.yn.dao.IMessageDao;
import com.talrovik.fiveonenumber.yn.dao.impl.CallRecordDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.MessageDaoImpl;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.CallRecord;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.service.ContactGenerator;

import java.util.List;

public class HandleService extends Service {
	Context mContext;
	/**
	 * count is the total rows across the three tables; current counts rows copied so far and is
	 * shared by the three copy methods.
	 */
	long count,current;
	CustomizeDialog dialog;
	DaoMsg daoMsg;
	DaoCallLog daoCallLog;
	DaoContact daoContact;
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		this.mContext = getApplicationContext();
		daoMsg = new DaoMsg(mContext);
		daoCallLog = new DaoCallLog(mContext);
		daoContact = new DaoContact(mContext);
		dialog = new CustomizeDialog(mContext);
		dialog.configProgressDialog(true, "正在更新\n0%");
		dialog.setDialogType(2003);
		dialog.show();
		// Database reads and the one-second pauses run off the main thread; only mHandler touches
		// the dialog.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// count is the total across all three tables, so one percentage covers the whole
				// copy. With no rows, calculatePercent is never called, so the dialog is closed
				// here.
				count = daoMsg.getCount()+daoCallLog.getCount()+daoContact.getCount();
				LogUtil.debug(getClass(), "move count="+count);
				copyMessage();
				copyCallLog();
				copyContact();
				if(count==0){
					mHandler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();;
	}

	void copyMessage(){
		List<com.talrovik.fiveonenumber.yn.model.Message> msgs = daoMsg.queryAll();
		LogUtil.debug(getClass(), "msgs:"+new Gson().toJson(msgs));
		IMessageDao msgDao = new MessageDaoImpl(mContext);
		for(com.talrovik.fiveonenumber.yn.model.Message msg:msgs){
			// Incremented before the insert, so the last row makes current equal count.
			current++;
			LogUtil.debug(getClass(), "save msg:"+msgDao.insert(msg));
			calculatePercent();
		}

	}
	void copyCallLog(){
		List<CallRecord> records = daoCallLog.queryAll();
		LogUtil.debug(getClass(), "records:"+new Gson().toJson(records));
		ICallRecordsDao recordsDao = new CallRecordDaoImpl(mContext);
		for(CallRecord record:records){
			current++;
			LogUtil.debug(getClass(), "save calllog:"+recordsDao.insert(record));
			calculatePercent();
		}
	}
	void copyContact(){
		List<PhoneContact> contacts = daoContact.queryAll();
		LogUtil.debug(getClass(), "contacts:"+new Gson().toJson(contacts));
		ContactGenerator contactGenerator = new ContactGenerator(mContext);
		for(PhoneContact contact:contacts){
			current++;
			// As in MoveDataActivity: a contact found by its first number is updated, else created.
			int contactId = contactGenerator.findContactId(contact.getNumbersList().get(0));
			if(contactId != 0){
				contact.setContactId(contactId);
				contactGenerator.updataCotact(contact);
			}else{
				contactGenerator.create(contact);
			}
			calculatePercent();
		}
	}


	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				break;
			// Falls through to default, which only breaks.
			case 2:
				dialog.updateProgress((String)msg.obj);
			default:
				break;
			}
		}
	};

	/**
	 * 计算进度并通知对话框更新，完成时关闭对话框
	 */
	void calculatePercent(){
		try {
			// Each row waits one second, so 30 rows take at least 30 seconds.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Long division: with count 3, the rows give 33, 66, then 100, and 100 dismisses the
		// dialog.
		int percent = (int)(current*100/count);
		LogUtil.debug(getClass(), "current="+current+" count="+count);
		if(percent==100){
			mHandler.obtainMessage(1).sendToTarget();
		}else{
			mHandler.obtainMessage(2,"正在更新\n"+percent+"%").sendToTarget();
		}
	}
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy() {
		super.onDestroy();
	}
}
