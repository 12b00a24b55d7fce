package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng's push SDK, which can't be had here. Nothing arrives from outside: a caller
 * (the start example, a test) hands a message in with deliver, and it reaches the registered
 * handler as a pushed notification would.
 */
public class PushAgent {
	private static PushAgent sInstance;
	private Context mContext;
	private UmengMessageHandler mHandler = new UmengMessageHandler();

	private PushAgent() {}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		// The agent serves the application that asks last.
		sInstance.mContext = context.getApplicationContext();
		return sInstance;
	}

	public void onAppStart() {}

	public void setMessageHandler(UmengMessageHandler handler) {
		mHandler = handler;
	}

	/** Hands a notification message with this text to the registered handler. */
	public void deliver(String text) {
		UMessage msg = new UMessage();
		msg.text = text;
		mHandler.dealWithNotificationMessage(mContext, msg);
	}
}
