/*
 * Robolectric tests for the background service that watches calls and messages made through the
 * virtual number. Setup signs the user in with access code 1183250, grants phone state and call
 * log permissions, and creates the service so that its observers and listeners are registered.
 * Each test then changes a system source, such as a call broadcast, the call state, the call log,
 * the SMS provider or the contacts data. After idling the main looper so that callbacks run, it
 * checks the overlay windows, the app's own tables, the broadcasts and notifications sent, and the
 * shared called number in HandleBaseData.
 */
package com.talrovik.fiveonenumber.yn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.talrovik.android.lib.sharedpref.SharedPref;
import com.talrovik.fiveonenumber.yn.AppTestSupport;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.activity.MainFramwork;
import com.talrovik.fiveonenumber.yn.dao.impl.CallRecordDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.MessageDaoImpl;
import com.talrovik.fiveonenumber.yn.model.CallRecord;
import com.talrovik.fiveonenumber.yn.model.Message;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDeamonServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPref pref = new SharedPref(app);

	@Before
	public void startService() {
		AppTestSupport.registerProviders();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
		pref.setValue("user_key", "key");
		pref.setValue("user_51number_number", "15500001001");
		pref.setValue("user_51number_access_code", "1183250");
		Robolectric.buildService(AppDeamonService.class).create();
	}

	/**
	 * Views the service added directly to the window manager, that is its call overlays.
	 */
	private List<View> overlays() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	/**
	 * Scans every broadcast sent so far, so a match from earlier in the same test also counts.
	 */
	private boolean broadcast(String action) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void anOutgoingCallThroughThe51NumberShowsTheOverlay() {
		HandleBaseData.setCalledNumber("13800001111");
		// The user key is cleared before the main screen is built, and the outgoing call overlay
		// is still expected.
		pref.setValue("user_key", null);
		Robolectric.buildActivity(MainFramwork.class).setup();
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		shadowOf(android.os.Looper.getMainLooper()).idle();

		TextView number = null;
		for (View v : overlays()) {
			// Keeps the first overlay that contains the number label and ignores any others.
			number = number != null ? number : v.findViewById(R.id.outgoing_tv_number);
		}
		// The overlay shows the called number in dashed form.
		assertEquals("138-0000-1111", number.getText().toString());
	}

	@Test
	public void aRingingCallFromTheHardDialPrefixShowsTheIncomingOverlayUntilIdle() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The incoming number is the access code followed by the caller's number.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "118325013800001111");
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(1, overlays().size());
		assertTrue(overlays().get(0).findViewById(R.id.incoming_btn_close) != null);
		// The access code prefix is stripped, and the real caller's number is stored as the called
		// number.
		assertEquals("13800001111", HandleBaseData.getCalledNumber());

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Going idle removes the incoming overlay.
		assertEquals(0, overlays().size());
	}

	@Test
	public void aMissedCallThroughThe51NumberMovesIntoTheCallRecords() throws Exception {
		HandleBaseData.setCalledNumber("13800001111");
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "118325013800001111");
		call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		call.put(CallLog.Calls.DATE, 5000L);
		call.put(CallLog.Calls.DURATION, 0);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// The missed call moves into the app's records under the real number, and the system call
		// log is left empty.
		List<CallRecord> records = new CallRecordDaoImpl(app).queryAllByNumber("13800001111");
		assertEquals(1, records.size());
		assertEquals(CallLog.Calls.MISSED_TYPE, records.get(0).getType());
		Cursor left = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		assertEquals(0, left.getCount());
		assertTrue(broadcast("has_new_call_log"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// Handling the call resets the pending called number to an empty string.
		assertEquals("", HandleBaseData.getCalledNumber());

		// A newest entry without a number still clears the pending one.
		HandleBaseData.setCalledNumber("13800001111");
		call.put(CallLog.Calls.NUMBER, "");
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", HandleBaseData.getCalledNumber());
	}

	@Test
	public void anSmsFromTheAccessCodeMovesIntoTheMessagesUnderTheRealSender() {
		ContentValues sms = new ContentValues();
		sms.put("address", "118325013900002222");
		sms.put("body", "你好");
		sms.put("type", 1);
		sms.put("date", 7000L);
		app.getContentResolver().insert(Uri.parse("content://sms"), sms);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// The message is filed under the sender's number with the access code removed.
		List<Message> moved = new MessageDaoImpl(app).queryByThreadId("13900002222");
		assertEquals(1, moved.size());
		assertEquals("你好", moved.get(0).getBody());
		// The SMS is removed from the system provider after being copied.
		assertEquals(0, app.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null).getCount());
		assertTrue(broadcast("upate_msg_data"));

		// With a long access code the sender comes from the tag; a ")" only before it is skipped.
		pref.setValue("user_51number_access_code", "11832501234");
		sms.put("address", "11832501234");
		sms.put("body", "a)b(来自于13800001111");
		app.getContentResolver().insert(Uri.parse("content://sms"), sms);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With the longer access code and this body, nothing is expected to be stored under the
		// number in the tag.
		assertEquals(0, new MessageDaoImpl(app).queryByThreadId("13800001111").size());
	}

	@Test
	public void renamingAContactRenamesItsCallRecordsAndMessages() {
		// The contact and its records are there before the app handles any change of the phone
		// book, so the first rename is the first change it sees.
		PhoneContact contact = new PhoneContact();
		contact.setDesplayName("张三");
		contact.setNumbersList(Arrays.asList("13800001111"));
		int id = new ContactGenerator(app).create(contact);
		CallRecord record = new CallRecord();
		record.setNumber("13800001111");
		record.setName("张三");
		new CallRecordDaoImpl(app).insert(record);
		Message message = new Message();
		message.setAddress("13800001111");
		message.setThread_id("13800001111");
		message.setName("张三");
		new MessageDaoImpl(app).insert(message);

		// Two renames in a row show that each change of the phone book is applied, not just the
		// first.
		for (String given : new String[]{"李四", "王五"}) {
			ContentValues name = new ContentValues();
			name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, given);
			// Changes the given name on the contact's structured name data row, selected by raw
			// contact id and MIME type.
			app.getContentResolver().update(ContactsContract.Data.CONTENT_URI, name, "raw_contact_id=? and mimetype=?",
					new String[]{String.valueOf(id), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
			shadowOf(android.os.Looper.getMainLooper()).idle();

			// The call record and the message both take the new name after each update.
			assertEquals(given, new CallRecordDaoImpl(app).queryAllByNumber("13800001111").get(0).getName());
			assertEquals(given, new MessageDaoImpl(app).queryByThreadId("13800001111").get(0).getName());
		}
	}
}
