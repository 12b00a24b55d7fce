/*
 * Migrates contacts, messages and call records from the older database into the app's current
 * stores, showing progress while it runs. onCreate first checks for the old database file. Without
 * it, the migration flag is stored and the screen closes at once. Otherwise a worker thread counts
 * all rows, then copies contacts, messages and call records in that order, and after each row
 * calculatePercent posts to mHandler on the main thread. The handler updates the bar and label,
 * and on completion stores MOVED_DATA, returns RESULT_OK and finishes.
 */
package com.talrovik.fiveonenumber.dataservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.android.lib.sharedpref.SharedPref;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.activity.BaseActivity;
import com.talrovik.fiveonenumber.yn.dao.ICallRecordsDao;
import com.talrovik.fiveonenumber.yn.dao.IMessageDao;
import com.talrovik.fiveonenumber.yn.dao.impl.CallRecordDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.MessageDaoImpl;
import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.CallRecord;
import com.talrovik.fiveonenumber.yn.model.Message;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.service.ContactGenerator;

import java.io.File;
import java.util.List;

/**
 * 数据迁移页面
 *
 */
public class MoveDataActivity extends BaseActivity {
	/**
	 * 是否迁移数据
	 */
	public static final String MOVED_DATA = "moved_data";
	
	@ViewAnnotation(id=R.id.move_data_pb_progress)
	ProgressBar pbProgress;
	@ViewAnnotation(id=R.id.move_data_tv_percent)
	TextView tvPercent;
	Context mContext;
	
	DaoMsg daoMsg;
	DaoCallLog daoCallLog;
	DaoContact daoContact;
	/**
	 * Total rows across the three old tables. It is written once by the worker thread before any
	 * copying, then read by calculatePercent and the handler.
	 */
	long count;
	/**
	 * Running count of rows handled, shared across all three copy methods so the percentage covers
	 * the whole migration rather than restarting per table.
	 */
	long current;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(!existDB()){
			new SharedPref(this).setValue(MOVED_DATA, 1);
			this.setResult(RESULT_OK);
			this.finish();
		}else{
			setContentView(R.layout.view_move_data);
			mContext = getApplicationContext();
			daoMsg = new DaoMsg(mContext);
			daoCallLog = new DaoCallLog(mContext);
			daoContact = new DaoContact(mContext);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					count = daoMsg.getCount()+daoCallLog.getCount()+daoContact.getCount();
					// The bar's maximum is the combined total, matching current, which keeps
					// rising across the three copy passes.
					pbProgress.setMax((int) count);
					LogUtil.debug(getClass(), "move count="+count);
					copyContact();
					copyMessage();
					copyCallLog();
					// With no rows nothing above reaches calculatePercent, so it is called once
					// here to send the finish message.
					if(count==0){
						calculatePercent();
					}
				}
			}).start();
			
		}
	}
	
	boolean existDB(){
		// Only the presence of this file decides whether there is anything to migrate; its
		// contents are not checked here.
		File f = this.getDatabasePath("xUtils.db");
		return f.exists();
	}
	
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 1 is the finish message: the bar is forced full and the flag is stored before
			// the result is set, so the caller sees the migration recorded.
			case 1:
				pbProgress.setProgress((int) count);
				tvPercent.setText("已完成:100%");
				new SharedPref(MoveDataActivity.this).setValue(MOVED_DATA, 1);
				MoveDataActivity.this.setResult(RESULT_OK);
				MoveDataActivity.this.finish();
				break;
			// what 2 carries the running row count in arg2 and the ready label text in obj; arg1
			// holds the total but is not read here.
			case 2:
				pbProgress.setProgress(msg.arg2);
				tvPercent.setText((CharSequence) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
	void copyMessage(){
		List<Message> msgs = daoMsg.queryAll();
		LogUtil.debug(getClass(), "msgs:"+new Gson().toJson(msgs));
		IMessageDao msgDao = new MessageDaoImpl(mContext);
		for (Message msg : msgs) {
			current++;
			// A name equal to the address is cleared, so entries whose stored name was only the
			// number are saved without a name.
			if(msg.getAddress().equals(msg.getName())){
				msg.setName("");
			}
			LogUtil.debug(getClass(), "save msg:"+msgDao.insert(msg));
			calculatePercent();
		}
	}
	
	void copyCallLog(){
		List<CallRecord> records = daoCallLog.queryAll();
		LogUtil.debug(getClass(), "records:"+new Gson().toJson(records));
		ICallRecordsDao recordsDao= new CallRecordDaoImpl(mContext);
		for (CallRecord record : records) {
			current++;
			if(record.getNumber().equals(record.getName())){
				record.setName("");
			}
			LogUtil.debug(getClass(), "save calllog:"+recordsDao.insert(record));
			calculatePercent();
		}
	}
	
	void copyContact(){
		List<PhoneContact> contacts = daoContact.queryAll();
		LogUtil.debug(getClass(), "contacts:"+new Gson().toJson(contacts));
		ContactGenerator contactGenerator = new ContactGenerator(mContext);
		for (PhoneContact phoneContact : contacts) {
			current++;
			// The first number of each contact decides whether it matches an existing contact: a
			// non-zero id updates that contact, zero creates a new one. Each contact must carry at
			// least one number, since get(0) is read unconditionally.
			int contactId = contactGenerator.findContactId(phoneContact.getNumbersList().get(0));
			if(contactId != 0){
				phoneContact.setContactId(contactId);
				contactGenerator.updataCotact(phoneContact);
			}else{
				contactGenerator.create(phoneContact);
			}
			calculatePercent();
		}
	}
	
	void calculatePercent(){
		try {
			Thread.sleep(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// For example with count 3, current 1 gives 33 and a progress message, and current 3 gives
		// 100 and the finish message. With count 0 the float division gives NaN, which casts to 0,
		// and the count check sends the finish message.
		int percent = (int) (((float)current/count)*100);
		if(count!=0&&percent!=100){
			mHandler.obtainMessage(2, (int)count, (int)current, "已完成:"+percent+"%").sendToTarget();
		}else{
			mHandler.obtainMessage(1).sendToTarget();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the screen closes only through the finish message or the
		// no-database path.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
