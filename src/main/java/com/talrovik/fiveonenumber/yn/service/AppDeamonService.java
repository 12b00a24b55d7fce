/*
 * Registers one call-state listener and three content observers in onCreate and removes all four
 * in onDestroy, so the watchers live exactly as long as the service. Each observer does one thing
 * per change notification: call-log changes run MigrateCallRecords, SMS changes run
 * MigrateMessage, and contact changes send the contact_status broadcast.
 */
package com.talrovik.fiveonenumber.yn.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talrovik.fiveonenumber.yn.listener.MyPhoneStateListener;

/**
 * Runs in the background for the app's life: watches the call state for the call overlays, moves
 * each new 51 call from the system call log and each new message from the access code into the
 * app's own store, and reports phone-book changes as "contact_status".
 */
public class AppDeamonService extends Service {
	private TelephonyManager mTelephonyManager;
	private MyPhoneStateListener mPhoneStateListener;
	private ContentObserver mCallLogObserver;
	private ContentObserver mSmsObserver;
	private ContentObserver mContactsObserver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		final Context context = getApplicationContext();
		// Observers post onChange through this handler, so the migrations and the broadcast run on
		// the main thread.
		Handler handler = new Handler(Looper.getMainLooper());

		mPhoneStateListener = new MyPhoneStateListener(context);
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Only call-state changes reach the listener; onDestroy passes LISTEN_NONE to stop them.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		mCallLogObserver = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				new MigrateCallRecords(context).moveCallRecord();
			}
		};
		mSmsObserver = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				new MigrateMessage(context).moveSms();
			}
		};
		mContactsObserver = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				context.sendBroadcast(new Intent("contact_status"));
			}
		};
		// With true, changes to any URI under each root, such as a single row's URI, also fire the
		// observer.
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mSmsObserver);
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactsObserver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed for memory;
		// onCreate then registers everything again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Mirrors onCreate; without it the listener and observers would keep firing after the
		// service is gone.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		getContentResolver().unregisterContentObserver(mCallLogObserver);
		getContentResolver().unregisterContentObserver(mSmsObserver);
		getContentResolver().unregisterContentObserver(mContactsObserver);
		super.onDestroy();
	}
}
