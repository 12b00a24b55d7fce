/*
 * Runs process-wide setup when the application starts. It keeps a static application context,
 * installs the crash handler, sets up the package and log helpers, hooks push notifications into
 * local storage, registers broadcast receivers, starts the daemon service and initializes the map
 * SDK. All of this happens in order inside onCreate, with appContext assigned before any of the
 * other steps.
 */
package com.talrovik.fiveonenumber.yn;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.mapapi.SDKInitializer;
import com.talrovik.android.lib.sharedpref.SharedPref;
import com.talrovik.fiveonenumber.yn.broadcast.ContactsReceiver;
import com.talrovik.fiveonenumber.yn.broadcast.GlobleReceiver;
import com.talrovik.fiveonenumber.yn.dao.impl.PushMessageDaoImpl;
import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.PushMessage;
import com.talrovik.fiveonenumber.yn.service.AppDeamonService;
import com.talrovik.fiveonenumber.yn.util.PackageUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * 常规全局初始化操作
 *
 */
public class MyApplication extends Application{
	/**
	 * Set in onCreate, so it is null until the application object has been created.
	 */
	public static Context appContext;
	
	GlobleReceiver mGlobleReceiver = new GlobleReceiver();
	
	/**
	 * init with application context.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		initialize();
		initPush();
		
		// Registered at runtime for three custom contact status actions; the receiver is built
		// with this application as its context.
		ContactsReceiver broadCast = new ContactsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("contact_status_ts");
		filter.addAction("contact_status");
		filter.addAction("contact_status_label");
		registerReceiver(broadCast, filter);
		
		registerGlobleReceiver();
		startService(new Intent(getApplicationContext(),AppDeamonService.class));
		SDKInitializer.initialize(this);
	}
	
	void initPush(){
		PushAgent mPushAgent = PushAgent.getInstance(this);
		UmengMessageHandler mUmengMessageHandler = new UmengMessageHandler(){
			@Override
			public void dealWithNotificationMessage(Context context, UMessage msg) {
				super.dealWithNotificationMessage(context, msg);
				// Each notification's text is stored as a PushMessage with the receive time and
				// status 0. Then update_push_message is broadcast so screens listening for it can
				// reload.
				PushMessage pm = new PushMessage();
				pm.setContent(msg.text);
				pm.setDate(System.currentTimeMillis());
				pm.setStatus(0);
				new PushMessageDaoImpl(context).insert(pm);
				context.sendBroadcast(new Intent("update_push_message"));
			}
			
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				return super.getNotification(context, msg);
			}
		};
		mPushAgent.setMessageHandler(mUmengMessageHandler);
	}
	
	void initialize(){
		PackageUtil.getInstance().init(getApplicationContext());
		LogUtil.getInstance().init("51number");
	}
	
	void registerGlobleReceiver(){
		IntentFilter filter = new IntentFilter();
		// TIME_TICK is delivered only to receivers registered in code, so mGlobleReceiver gets its
		// minute ticks through this registration.
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_BOOT_COMPLETED);
		registerReceiver(mGlobleReceiver, filter);
	}
	
	@Deprecated
	private void chechAppLogin(){
		new SharedPref(this);
	}
}
