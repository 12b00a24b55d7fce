package com.talrovik.fiveonenumber.yn.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrovik.fiveonenumber.yn.service.ContactsChangeService;

/**
 * A change of the phone book ("contact_status*") renames the call records and messages of the
 * changed contacts. The receiver keeps one ContactsChangeService, made with the receiver, so that
 * each change, the first one too, is compared with the contacts as they were before it.
 */
public class ContactsReceiver extends BroadcastReceiver {
	private final ContactsChangeService mChangeService;

	public ContactsReceiver(Context context) {
		mChangeService = new ContactsChangeService(context.getApplicationContext());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mChangeService.updataContact();
	}
}
