/*
 * Exercises the call-record detail, contact detail and contact editor screens, the move of data
 * from the old database into the new stores, and two small screens. Tests seed their data
 * directly: call records through CallRecordDaoImpl, contacts through ContactGenerator after
 * AppTestSupport.registerProviders, and old rows with SQL through DBHelper. Each test builds
 * activities with Robolectric, clicks views, and checks toasts, dialogs, started intents and
 * stored data. A MobileService back-end answers the logins and is stopped after every test. A call
 * from the app is refused until pay has set the virtual number's status and logged in again.
 */
package com.talrovik.fiveonenumber.yn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrovik.android.lib.sharedpref.SharedPref;
import com.talrovik.fiveonenumber.dataservice.DBHelper;
import com.talrovik.fiveonenumber.dataservice.HandleService;
import com.talrovik.fiveonenumber.dataservice.MoveDataActivity;
import com.talrovik.fiveonenumber.yn.AppTestSupport;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.dao.impl.CallRecordDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.MessageDaoImpl;
import com.talrovik.fiveonenumber.yn.model.CallRecord;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.service.ContactGenerator;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.widget.DivisionEditeText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.MobileService;

@RunWith(RobolectricTestRunner.class)
public class ContactAndRecordScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final MobileService server = new MobileService();

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs every message queued on the main looper, so posted UI work such as adapter updates or a
	 * layout pass is done before the next check.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds each adapter row afresh with getView and a null convert view and reads one TextView
	 * in it, so rows count even when the list has not laid them out.
	 */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/**
	 * Takes the next started activity intent off the shadow and returns its target class name; it
	 * expects that an activity was started.
	 */
	private static String startedClass(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The providers are registered first because ContactGenerator writes through them. The
	 * returned contact carries the id that create gave back, so it can be handed to screens that
	 * need it.
	 */
	private PhoneContact contact(String name, String... numbers) {
		AppTestSupport.registerProviders();
		PhoneContact c = new PhoneContact();
		c.setDesplayName(name);
		c.setNumbersList(new ArrayList<String>(Arrays.asList(numbers)));
		c.setContactId(new ContactGenerator(app).create(c));
		return c;
	}

	/**
	 * Stores one call for 13800001111 with the given type, time and duration in the app's own call
	 * record table.
	 */
	private void call(int type, long date, int duration) {
		CallRecord r = new CallRecord();
		r.setNumber("13800001111");
		r.setType(type);
		r.setDate(date);
		r.setDuration(duration);
		new CallRecordDaoImpl(app).insert(r);
	}

	/** The back-end marks the 51 number paid; logging in again reads its status. */
	private void pay() throws Exception {
		// The new status reaches the app only through a login's answer, which is why a login
		// follows.
		server.setStatus("15500001001", 1);
		AppTestSupport.login(app, server, "13900009999");
	}

	@Test
	public void theRecordDetailListsOneNumbersCallsAndActsOnThem() throws Exception {
		// loginWithNumber leaves the user holding the virtual number 15500001001, whose status
		// starts unpaid.
		AppTestSupport.loginWithNumber(app, server, "13900009999", "15500001001");
		AppTestSupport.registerProviders();
		call(CallLog.Calls.INCOMING_TYPE, 1000, 65);
		call(CallLog.Calls.OUTGOING_TYPE, 2000, 5);
		call(CallLog.Calls.MISSED_TYPE, 3000, 0);
		Intent intent = new Intent(app, RecordDetailActivity.class).putExtra("contactNumber", "13800001111");
		ActivityController<RecordDetailActivity> screen = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup();
		RecordDetailActivity detail = screen.get();
		ListView list = detail.findViewById(R.id.record_detail_lv);
		// The three seeded calls have dates 1000, 2000 and 3000. The first row shows the
		// missed-call text in place of a duration, and the missed call is the one with date 3000.
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);

		assertEquals("未接电话", texts(list, R.id.record_detail_item_tv_duration).get(0));
		// No contact has the number yet, so add shows and edit is hidden; this flips after a
		// contact is created below.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.record_detail_btn_addContact).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.record_detail_btn_editContact).getVisibility());

		// A freshly received number is unpaid: the call is refused until the back-end marks it paid.
		detail.findViewById(R.id.record_detail_ll_ouggoing).performClick();
		assertEquals("小号未充值~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		pay();
		detail.findViewById(R.id.record_detail_ll_ouggoing).performClick();
		// Once paid, the call goes out as a tel: URI in which the called number follows a fixed
		// prefix.
		assertEquals("tel:118325013800001111", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.record_detail_ll_send_msg).performClick();
		assertEquals(MessageDetailActivity.class.getName(), startedClass(detail));

		// Clearing asks for confirmation. After confirming, the records are deleted in the
		// background, the no-data text appears, and the table holds none for the number.
		detail.findViewById(R.id.record_detail_btn_clear_all).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_confirm).performClick();
		AppTestSupport.waitFor(() -> detail.findViewById(R.id.record_detail_tv_nodata).getVisibility() == View.VISIBLE
				&& "没有数据!".equals(((TextView) detail.findViewById(R.id.record_detail_tv_nodata)).getText().toString()));
		assertEquals(0, new CallRecordDaoImpl(app).queryAllByNumber("13800001111").size());

		// After a contact with the number is created, pausing and resuming the screen makes it
		// show the edit button.
		contact("张三", "13800001111");
		screen.pause().resume();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.record_detail_btn_editContact).getVisibility());
	}

	@Test
	public void theContactDetailsCallEditDeleteAndBlacklist() throws Exception {
		AppTestSupport.loginWithNumber(app, server, "13900009999", "15500001001");
		pay();
		PhoneContact c = contact("张三", "13800001111", "13700002222");
		Intent intent = new Intent(app, ContactDetailsActivity.class).putExtra("serializable_PHONE_CONTACT", c);
		ContactDetailsActivity detail = Robolectric.buildActivity(ContactDetailsActivity.class, intent).setup().get();
		ListView numbers = detail.findViewById(R.id.contacts_lv_detail_numbers);
		// The numbers are shown in dashed 3-4-4 form, in the order the contact lists them.
		assertEquals(Arrays.asList("138-0000-1111", "137-0000-2222"), texts(numbers, R.id.contacts_detail_number));

		// A row built fresh from the adapter still carries its click handler; clicking the second
		// number calls it through the same prefixed tel: URI.
		numbers.getAdapter().getView(1, null, numbers).findViewById(R.id.contacts_detail_number).performClick();
		assertEquals("tel:118325013700002222", shadowOf(detail).getNextStartedActivity().getDataString());

		// With two numbers, the blacklist button opens a popup picker; the picked position 1
		// decides which number is passed to AddContactToBlacklistActivity.
		detail.findViewById(R.id.contacts_tv_add_blacklist).performClick();
		ListView picker = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_lv);
		picker.performItemClick(null, 1, 1);
		Intent blacklist = shadowOf(detail).getNextStartedActivity();
		assertEquals(AddContactToBlacklistActivity.class.getName(), blacklist.getComponent().getClassName());
		assertEquals("13700002222", blacklist.getStringExtra("contactNumber"));

		// Edit is started for a result. The editor is built from that intent, its queued start-up
		// work is run, and the name is changed and saved. The test then passes the editor's result
		// code and intent to the detail screen through receiveResult.
		detail.findViewById(R.id.contacts_btn_detail_edit).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
		ContactAddOrEditActivity editor = Robolectric.buildActivity(ContactAddOrEditActivity.class, edit.intent).setup().get();
		idle();
		((EditText) editor.findViewById(R.id.contacts_et_edit_name)).setText("李四");
		editor.findViewById(R.id.contacts_btn_add_confirm).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(detail).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("李四", ((TextView) detail.findViewById(R.id.contacts_tv_detail_name)).getText().toString());
		// The new name must show on screen and in the contact store, looked up by number.
		assertEquals("李四", HandleBaseData.getContactNameByPhoneNumber(app, "13800001111"));

		// Deleting after confirmation finishes the screen and removes the contact, so no contact
		// has the number any more.
		detail.findViewById(R.id.contacts_tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_confirm).performClick();
		assertTrue(detail.isFinishing());
		assertFalse(new ContactGenerator(app).existContact("13800001111"));

		// A contact with no numbers gets no picker: the blacklist screen starts at once and
		// receives the contact's name.
		PhoneContact none = new PhoneContact();
		none.setDesplayName("赵六");
		none.setNumbersList(new ArrayList<String>());
		ContactDetailsActivity empty = Robolectric.buildActivity(ContactDetailsActivity.class,
				new Intent(app, ContactDetailsActivity.class).putExtra("serializable_PHONE_CONTACT", none)).setup().get();
		empty.findViewById(R.id.contacts_tv_add_blacklist).performClick();
		assertEquals("赵六", shadowOf(empty).getNextStartedActivity().getStringExtra("contactName"));
	}

	@Test
	public void addingAContactNeedsANameAndANumberAndBackAsksFirst() throws Exception {
		// Saving checks the name first and then the numbers, each with its own toast.
		AppTestSupport.registerProviders();
		ContactAddOrEditActivity editor = Robolectric.buildActivity(ContactAddOrEditActivity.class).setup().get();
		idle();
		editor.findViewById(R.id.contacts_btn_add_confirm).performClick();
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		EditText name = editor.findViewById(R.id.contacts_et_edit_name);
		name.setText("王五");
		editor.findViewById(R.id.contacts_btn_add_confirm).performClick();
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());

		// Back is consumed, since onKeyDown returns true, and the screen stays open while a dialog
		// asks whether to give up the edit.
		assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(editor.isFinishing());
		assertEquals("你确定要放弃当前编辑吗？", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_alert_tv_dialog_message)).getText().toString());

		// The first row's number is typed, then add number appends a second, empty row.
		ListView numbers = editor.findViewById(R.id.contacts_lv_edit_numbers);
		((EditText) numbers.getChildAt(0).findViewById(R.id.contacts_et_edit_item_number)).setText("13800001111");
		editor.findViewById(R.id.contacts_btn_add_number).performClick();
		idle();
		// With room for one row, the first number is scrolled out of sight.
		numbers.getLayoutParams().height = numbers.getChildAt(0).getHeight();
		numbers.requestLayout();
		idle();
		numbers.setSelection(1);
		idle();
		assertEquals(1, numbers.getFirstVisiblePosition());
		((EditText) numbers.getChildAt(0).findViewById(R.id.contacts_et_edit_item_number)).setText("04511234567");
		editor.findViewById(R.id.contacts_btn_add_confirm).performClick();

		// The saved contact is found by its second number and keeps both numbers in order.
		PhoneContact saved = HandleBaseData.getContactByNumber(app, "04511234567");
		assertEquals("王五", saved.getDesplayName());
		assertEquals(Arrays.asList("13800001111", "04511234567"), saved.getNumbersList());
	}

	@Test
	public void theOldVersionsDataIsMovedOnceAtStart() throws Exception {
		// Rows are written into the old tables: two messages, two calls and two contacts. One of
		// the contacts, 张三, also already exists in the new contact store.
		SQLiteDatabase old = new DBHelper(app).getWritableDatabase();
		old.execSQL("INSERT INTO MessageBean (address, name, text, date, read, layoutID) VALUES"
				+ " ('13800001111', '张三', '你好', 1000, 1, 0), ('13800001111', '张三', '在吗', 2000, 0, 0)");
		old.execSQL("INSERT INTO CallLogBean (number, name, duration, date, type) VALUES"
				+ " ('13800001111', '张三', 30, 1500, 1), ('13700002222', '13700002222', 0, 2500, 3)");
		old.execSQL("INSERT INTO ContactBean (displayName, phoneNum) VALUES ('张三', '13800001111'), ('李四', '13700002222')");
		old.close();
		contact("张三", "13800001111");

		// With old data present, the start opens MoveDataActivity for a result; the test builds it
		// from that intent and waits for it to finish.
		Activity main = AppTestSupport.start(server);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MoveDataActivity.class.getName(), started.intent.getComponent().getClassName());
		MoveDataActivity move = Robolectric.buildActivity(MoveDataActivity.class, started.intent).setup().get();
		AppTestSupport.waitFor(move::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
		// The progress maximum equals the six old rows (2 messages + 2 calls + 2 contacts).
		assertEquals(6, ((ProgressBar) move.findViewById(R.id.move_data_pb_progress)).getMax());
		assertEquals(2, new MessageDaoImpl(app).queryByThreadId("13800001111").size());
		assertEquals(1, new CallRecordDaoImpl(app).queryAllByNumber("13700002222").size());
		// Two contacts remain, so the one already present is not added twice and 李四 is added.
		assertEquals(2, new ContactGenerator(app).getContacts(app).size());
		assertTrue(new ContactGenerator(app).existContact("13700002222"));
		assertEquals(Integer.valueOf(1), new SharedPref(app).getValue(MoveDataActivity.MOVED_DATA, Integer.class));
	}

	@Test
	public void withoutOldDataTheMoveReturnsAtOnce() throws Exception {
		// With no old database the move finishes at once with RESULT_OK. Once DBHelper has created
		// an empty one, it also ends with RESULT_OK, but only after its background work, hence
		// waitFor.
		MoveDataActivity move = Robolectric.buildActivity(MoveDataActivity.class).setup().get();
		assertTrue(move.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());

		new DBHelper(app).getWritableDatabase().close();
		MoveDataActivity empty = Robolectric.buildActivity(MoveDataActivity.class).setup().get();
		AppTestSupport.waitFor(empty::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
	}

	@Test
	public void theOldDataServiceMovesContactsAndClosesItsDialog() throws Exception {
		// Creating the service shows a dialog that closes when its work is done. The first run
		// meets an empty old database, and the second meets one old contact, which must reach the
		// contact store.
		AppTestSupport.registerProviders();
		new DBHelper(app).getWritableDatabase().close();
		Robolectric.buildService(HandleService.class).create();
		AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		SQLiteDatabase old = new DBHelper(app).getWritableDatabase();
		old.execSQL("INSERT INTO ContactBean (displayName, phoneNum) VALUES ('李四', '13700002222')");
		old.close();
		Robolectric.buildService(HandleService.class).create();
		AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(new ContactGenerator(app).existContact("13700002222"));
	}

	@Test
	public void theSearchAndNumberSplittingScreensOpen() {
		// The first child of the search screen's content root is its title text.
		Activity search = Robolectric.buildActivity(SearchContactsActivity.class).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("搜索联系人", ((TextView) screen.getChildAt(0)).getText().toString());
		DivisionEditeText split = Robolectric.buildActivity(DivisionEditeText.class).setup().get();
		EditText edit = split.findViewById(R.id.edit);
		// Typing one character at a time into the DivisionEditeText field puts in dashes as the
		// number grows, ending in the 3-4-4 form.
		for (char c : "13800001111".toCharArray()) {
			edit.append(String.valueOf(c));
		}
		assertEquals("138-0000-1111", edit.getText().toString());
	}
}
