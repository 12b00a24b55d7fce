/*
 * Tests the main screen with its dial pad and its four tabs for calls, messages, contacts and the
 * personal page. Most tests first seed data through the DAOs, ContactGenerator or a login, then
 * start the app through AppTestSupport.start against a MobileService back-end, which is stopped
 * after every test. Small helpers click a view and drain the main looper, read text views, take
 * the latest popup or dialog, and build list rows fresh from an adapter. Long-press menus are
 * opened by calling the list's long-click listener directly, then clicking an item in the latest
 * popup window.
 */
package com.talrovik.fiveonenumber.yn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrovik.android.lib.sharedpref.SharedPref;
import com.talrovik.fiveonenumber.yn.AppTestSupport;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.dao.impl.CallRecordDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.MessageDaoImpl;
import com.talrovik.fiveonenumber.yn.model.CallRecord;
import com.talrovik.fiveonenumber.yn.model.Message;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.service.ContactGenerator;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.MobileService;

@RunWith(RobolectricTestRunner.class)
public class MainFramworkTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final MobileService server = new MobileService();

	@After
	public void stopServer() {
		server.stop();
	}

	private void loggedIn() throws Exception {
		AppTestSupport.loginWithNumber(app, server, "13900009999", "15500001001");
	}

	/**
	 * Drains the main looper so that work posted by a click, such as a tab switch or a text
	 * update, is done before the checks.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each click is followed by idle so its effects can be checked at once.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Returns the content of the popup window the app showed most recently.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_confirm).performClick();
	}

	/**
	 * Builds the row at the position with a null convert view, so it works for rows not laid out
	 * on screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void theStartShowsTheDialPadAndTheFourTabs() throws Exception {
		Activity main = AppTestSupport.start(server);

		assertTrue(main instanceof MainFramwork);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_ll_dial_input).getVisibility());
		// The four tab labels in order: calls, messages, contacts and mine.
		assertEquals(Arrays.asList("通话", "短信", "联系人", "我的"), Arrays.asList(text(main, R.id.main_btn_call),
				text(main, R.id.main_btn_msg), text(main, R.id.main_btn_contact), text(main, R.id.main_btn_personal)));
	}

	@Test
	public void theDialPadFormatsDeletesAndClears() throws Exception {
		Activity main = AppTestSupport.start(server);
		// The eleven keys spell 13800001111, shown as 138-0000-1111. The private mSoundPool field
		// is read by reflection to check that the sound for key 8 was played.
		int[] keys = {R.id.dial_btn_number1, R.id.dial_btn_number3, R.id.dial_btn_number8, R.id.dial_btn_number0,
				R.id.dial_btn_number0, R.id.dial_btn_number0, R.id.dial_btn_number0, R.id.dial_btn_number1,
				R.id.dial_btn_number1, R.id.dial_btn_number1, R.id.dial_btn_number1};
		for (int key : keys) {
			click(main, key);
		}
		assertEquals("138-0000-1111", text(main, R.id.main_et_dialog_input_number));
		Field pool = MainFramwork.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(main)).wasResourcePlayed(R.raw.sound8));

		// A click removes the last digit and the shorter text loses its dashes; a long click
		// clears the field.
		click(main, R.id.main_btn_dial_number_delete);
		assertEquals("1380000111", text(main, R.id.main_et_dialog_input_number));
		main.findViewById(R.id.main_btn_dial_number_delete).performLongClick();
		assertEquals("", text(main, R.id.main_et_dialog_input_number));

		// With an empty field, add-contact and add-message refuse with the same toast.
		// ShadowToast.reset between them makes the second check see a new toast and not the first
		// one.
		click(main, R.id.main_btn_dial_add_contact);
		assertEquals("请输入正确的号码", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(main, R.id.main_btn_dial_add_message);
		assertEquals("请输入正确的号码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutLoginTheCallRecordsOfferLogin() throws Exception {
		Activity main = AppTestSupport.start(server);
		// Shrinking the dial pad shows the call records. Without a login they show a login prompt
		// that starts LoginActivity when clicked.
		click(main, R.id.main_btn_dial_shrink);

		assertEquals("您还未登录，点击登录", text(main, R.id.records_tv_nodata));
		click(main, R.id.records_tv_nodata);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theCallRecordsTabListsNewestFirstAndActsOnARow() throws Exception {
		loggedIn();
		// Two records with dates 1000 and 2000. The newer one has no name and is shown by its
		// dashed number, the older one by its name, and the newer comes first.
		CallRecord older = new CallRecord();
		older.setNumber("13800001111");
		older.setName("张三");
		older.setDate(1000);
		older.setType(2);
		CallRecord newer = new CallRecord();
		newer.setNumber("13700002222");
		newer.setDate(2000);
		newer.setType(3);
		new CallRecordDaoImpl(app).insert(older);
		new CallRecordDaoImpl(app).insert(newer);
		Activity main = AppTestSupport.start(server);
		AppTestSupport.waitFor(() -> ((ListView) main.findViewById(R.id.records_lv_records)).getAdapter().getCount() == 2);
		ListView list = main.findViewById(R.id.records_lv_records);

		assertEquals(Arrays.asList("137-0000-2222", "张三"), rows(list, R.id.records_item_tv_name));
		// Clicking a row puts its number into the dial field.
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals("138-0000-1111", text(main, R.id.main_et_dialog_input_number));

		// Each long click opens a fresh popup menu, so it is repeated before each action. Copy
		// puts the plain number on the clipboard, send message opens MessageDetailActivity for it,
		// and blacklist opens AddContactToBlacklistActivity.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		popup().findViewById(R.id.contacts_ll_function_copy_number).performClick();
		assertEquals("13800001111", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText().toString());
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		popup().findViewById(R.id.contacts_ll_function_send_message).performClick();
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("13800001111", sms.getStringExtra("contactNumber"));
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		popup().findViewById(R.id.contacts_ll_function_addto_blacklist).performClick();
		assertEquals(AddContactToBlacklistActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		// Deleting after confirmation removes that number's records, leaving one row.
		popup().findViewById(R.id.contacts_ll_function_delete_call_records).performClick();
		confirmDialog();
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(0, new CallRecordDaoImpl(app).queryAllByNumber("13800001111").size());
	}

	/**
	 * Inserts count incoming messages of type 1 into a thread keyed by the address, which the
	 * badge counts as unread. Each date is a per-address base, (address hashCode % 1000) * 1000,
	 * plus i, so a thread's messages get distinct increasing times.
	 */
	private void unread(String address, int count) {
		for (int i = 0; i < count; i++) {
			Message m = new Message();
			m.setAddress(address);
			m.setThread_id(address);
			m.setBody("第" + i + "条");
			m.setDate(address.hashCode() % 1000 * 1000L + i);
			m.setType(1);
			new MessageDaoImpl(app).insert(m);
		}
	}

	@Test
	public void theMessagesTabListsThreadsCountsUnreadAndDeletes() throws Exception {
		loggedIn();
		unread("13800001111", 2);
		unread("13700002222", 1);
		Activity main = AppTestSupport.start(server);
		// The badge counts all three inserted messages across both threads.
		assertEquals("3", text(main, R.id.main_tv_msg_count));
		click(main, R.id.main_btn_msg);
		ListView list = main.findViewById(R.id.msg_lv_records);
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);

		// Deleting the first thread through its long-press menu and the dialog leaves one.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		popup().findViewById(R.id.msg_func_ll_function_delete_call_records).performClick();
		confirmDialog();
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

		// After 100 more messages, the upate_msg_data broadcast makes the screen recount, and a
		// count above 99 shows as 99+.
		unread("13600003333", 100);
		app.sendBroadcast(new Intent("upate_msg_data"));
		idle();
		assertEquals("99+", text(main, R.id.main_tv_msg_count));
	}

	/**
	 * Creates a one-number contact through ContactGenerator; callers must have registered the
	 * providers first.
	 */
	private static void contact(String name, String number) {
		PhoneContact c = new PhoneContact();
		c.setDesplayName(name);
		c.setNumbersList(Arrays.asList(number));
		new ContactGenerator(RuntimeEnvironment.getApplication()).create(c);
	}

	@Test
	public void theContactsTabSortsByPinyinAndSearches() throws Exception {
		AppTestSupport.registerProviders();
		contact("王五", "13700000005");
		contact("张三", "13700000003");
		contact("李四", "13700000004");
		Activity main = AppTestSupport.start(server);
		click(main, R.id.main_btn_contact);
		ListView list = main.findViewById(R.id.contacts_lv_contacts);
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);

		// The contacts are ordered by the pinyin of their names (li, wang, zhang); searching zhang
		// leaves only 张三.
		assertEquals(Arrays.asList("李四", "王五", "张三"), rows(list, R.id.contacts_tv_item_name));
		((EditText) main.findViewById(R.id.contacts_cet_search)).setText("zhang");
		idle();
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("张三"), rows(list, R.id.contacts_tv_item_name));
	}

	@Test
	public void thePersonalTabShowsTheNumberAndSwitchesItsPower() throws Exception {
		loggedIn();
		// A back-end balance of 1234 shows in the app as 12.34, both in the stored
		// virtual_phone_balance and on the personal tab, so the amount is kept in hundredths.
		server.setBalance("13900009999", 1234);
		Activity main = AppTestSupport.start(server);
		AppTestSupport.waitFor(() -> "12.34".equals(new SharedPref(app).getValue("virtual_phone_balance", String.class)));
		click(main, R.id.main_btn_personal);

		assertEquals("155-0000-1001", text(main, R.id.personal_tv_virtual_number));
		assertEquals("未充值", text(main, R.id.personal_tv_busiType));
		assertEquals("余额：12.34元", text(main, R.id.personal_tv_balance));
		// The power box starts checked. Clicking it sends the change, after which both the stored
		// virtual phone and the back-end report power flag 1.
		CheckBox power = main.findViewById(R.id.personal_cb_power);
		assertTrue(power.isChecked());
		power.performClick();
		AppTestSupport.waitFor(() -> HandleBaseData.getVirtualPhone(app).getPowerFlag() == 1);
		assertEquals(1, server.powerFlag("13900009999"));
	}

	@Test
	public void theStartLogsInAgainOrClearsARefusedUser() throws Exception {
		loggedIn();
		Activity main = AppTestSupport.start(server);
		// A fresh start logs in again in the background; the stored balance appears once the reply
		// comes, 0.00 for a user with no balance set.
		AppTestSupport.waitFor(() -> new SharedPref(app).getValue("virtual_phone_balance", String.class) != null);
		assertEquals("0.00", new SharedPref(app).getValue("virtual_phone_balance", String.class));
		main.finish();

		// Replacing the stored user key makes the back-end refuse the next start's login, after
		// which the app clears the key and the virtual phone.
		new SharedPref(app).setValue("user_key", "stolen");
		AppTestSupport.start(server);
		AppTestSupport.waitFor(() -> HandleBaseData.getUserKey() == null);
		assertNull(HandleBaseData.getVirtualPhone());
	}
}
