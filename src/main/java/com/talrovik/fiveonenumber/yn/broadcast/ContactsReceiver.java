package com.talrovik.fiveonenumber.yn.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrovik.fiveonenumber.yn.service.ContactsChangeService;

/**
 * A change of the phone book ("contact_status*") renames the call records and messages of the
 * changed contacts. The receiver keeps one ContactsChangeService, so that each change is compared
 * with the contacts as they were at the one before.
 */
public class ContactsReceiver extends BroadcastReceiver {
	private ContactsChangeService mChangeService;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mChangeService == null) {
			mChangeService = new ContactsChangeService(context.getApplicationContext());
		}
		mChangeService.updataContact();
	}
}
