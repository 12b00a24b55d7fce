/*
 * Robolectric tests for the personal area screens: settings, feedback, blacklist, quiet periods
 * and the push message inbox. Most tests sign in first against a local MobileService fake that is
 * created per test and stopped afterwards; the tests then check both the screens and the state the
 * server holds, such as feedback texts, blacklist entries and period counts. Screens the code
 * under test launches are read from the Robolectric shadow and then started through
 * AppTestSupport, and results are passed back by hand. The blacklist test also seeds the contacts
 * provider so that a contact can be picked.
 */
package com.talrovik.fiveonenumber.yn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.talrovik.fiveonenumber.yn.AppTestSupport;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.service.ContactGenerator;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.view.WebActivity;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.MobileService;

@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {
	private static final String USER = "13900009999";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A fresh fake backend for each test instance; stopServer shuts it down after every test.
	 */
	private final MobileService server = new MobileService();

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Signs in as USER bound to the virtual number 15500001001; every test except the push inbox
	 * test starts here.
	 */
	private void loggedIn() throws Exception {
		AppTestSupport.loginWithNumber(app, server, USER, "15500001001");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Presses confirm on the latest dialog, which is the one the preceding click opened.
	 */
	private static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_confirm).performClick();
	}

	/**
	 * Builds a fresh row view for each adapter position with no view to reuse, so every row is
	 * read whether or not the list has laid it out.
	 */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void theSettingsReachTheirScreensAndExitClearsTheUser() throws Exception {
		loggedIn();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

		settings.findViewById(R.id.personal_setting_rl_user_agreement).performClick();
		// The user agreement click only fires an intent, so the page address and target class are
		// checked on that intent before the page is shown.
		Intent web = shadowOf(settings).getNextStartedActivity();
		assertEquals("http://www.service.example/protocol/android/explain.html", web.getStringExtra("url"));
		assertEquals("用户协议", text(AppTestSupport.show(web), R.id.tv_webview_name));
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());

		settings.findViewById(R.id.personal_setting_rl_help_feedback).performClick();
		// Help is opened from the intent the settings screen fired; its feedback button must lead
		// on to FeedbackActivity.
		Activity help = AppTestSupport.next(settings);
		help.findViewById(R.id.personal_setting_btn_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.personal_settng_rl_version_check).performClick();
		// The version check is expected to make the update label visible.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.personal_setting_tv_update).getVisibility());

		settings.findViewById(R.id.personal_setting_rl_about).performClick();
		assertEquals("1.0", text(AppTestSupport.next(settings), R.id.about_tv_versionName));

		settings.findViewById(R.id.personal_setting_tv_exit).performClick();
		assertEquals("您确定退出当前账号吗？", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_alert_tv_dialog_message)).getText().toString());
		// Until the exit dialog is confirmed, the signed-in user is still stored; confirming
		// finishes the settings screen and clears the user key.
		assertEquals(USER, HandleBaseData.getUserNumber());
		confirmDialog();
		assertTrue(settings.isFinishing());
		assertNull(HandleBaseData.getUserKey());
	}

	@Test
	public void feedbackIsSentOrRefused() throws Exception {
		loggedIn();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText content = feedback.findViewById(R.id.personal_setting_et_feedback_content);

		// Text made only of spaces counts as empty.
		content.setText("   ");
		feedback.findViewById(R.id.personal_setting_btn_feedback_confirm).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The surrogate pair forms an emoji, which the feedback screen refuses with its special
		// characters message.
		content.setText("很好用\uD83D\uDE00");
		feedback.findViewById(R.id.personal_setting_btn_feedback_confirm).performClick();
		assertEquals("提交内容不能包含特殊字符及表情", ShadowToast.getTextOfLatestToast());

		content.setText("希望支持更多地区");
		feedback.findViewById(R.id.personal_setting_btn_feedback_confirm).performClick();
		AppTestSupport.waitFor(feedback::isFinishing);
		// The server records exactly the accepted text, which shows that neither refused attempt
		// was sent.
		assertEquals(Arrays.asList("希望支持更多地区"), server.feedback());
	}

	/** Adds through AddContactToBlacklistActivity as the blacklist screen opens it. */
	private void addBlack(BlacklistActivity blacklist, String name, String number, long pickedPhoneRow) throws Exception {
		blacklist.findViewById(R.id.personal_blacklist_btn_add).performClick();
		ShadowActivity.IntentForResult add = shadowOf(blacklist).getNextStartedActivityForResult();
		AddContactToBlacklistActivity adder = (AddContactToBlacklistActivity) AppTestSupport.show(add.intent);
		// A positive phone row id selects the contacts path: the picker's result is faked with a
		// URI for that phone row. Zero selects typing the name and number.
		if (pickedPhoneRow > 0) {
			adder.findViewById(R.id.personal_blacklist_btn_add_from_contacts).performClick();
			Intent pick = shadowOf(adder).getNextStartedActivityForResult().intent;
			shadowOf(adder).receiveResult(pick, Activity.RESULT_OK,
					new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, pickedPhoneRow)));
		} else {
			((EditText) adder.findViewById(R.id.personal_blacklist_et_name)).setText(name);
			((EditText) adder.findViewById(R.id.personal_blacklist_et_number)).setText(number);
		}
		adder.findViewById(R.id.personal_blacklist_btn_confirm).performClick();
		// The adder sends its request asynchronously and finishes when done, so the test waits for
		// that before reading its result code.
		AppTestSupport.waitFor(adder::isFinishing);
		// Hands the adder's result code back to the blacklist screen, as the system would on
		// return, so the blacklist can react to it.
		shadowOf(blacklist).receiveResult(add.intent, shadowOf(adder).getResultCode(), null);
	}

	@Test
	public void theBlacklistAddsTypedAndPickedNumbersAndRemovesThem() throws Exception {
		loggedIn();
		AppTestSupport.registerProviders();
		PhoneContact contact = new PhoneContact();
		contact.setDesplayName("王五");
		contact.setNumbersList(Arrays.asList("04511234567"));
		new ContactGenerator(app).create(contact);
		// Looks up the phone data row by its number in column data1, so that the picker can be
		// faked with that row's id.
		Cursor phone = app.getContentResolver().query(Phone.CONTENT_URI, null, "data1=?", new String[]{"04511234567"}, null);
		phone.moveToFirst();
		long phoneRow = phone.getLong(phone.getColumnIndex(Phone._ID));

		BlacklistActivity blacklist = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
		addBlack(blacklist, "推销", "13800001111", 0);
		addBlack(blacklist, null, null, phoneRow);
		ListView list = blacklist.findViewById(R.id.personal_blacklist_lv_list);
		// The adapter may not exist until the first load completes, hence the null check in the
		// wait.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Rows come in the order the entries were added: the typed one first, then the one picked
		// from contacts with its contact name.
		assertEquals(Arrays.asList("推销", "王五"), rows(list, R.id.blacklist_tv_item_name));

		// Both are removed before either answer comes back.
		list.getAdapter().getView(0, null, list).findViewById(R.id.blacklist_btn_item_remove).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.blacklist_btn_item_remove).performClick();
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
		// Both removals reached the server, so concurrent requests do not undo each other.
		assertTrue(server.blacklist(USER).isEmpty());

		blacklist.findViewById(R.id.personal_blacklist_btn_add).performClick();
		AddContactToBlacklistActivity adder = (AddContactToBlacklistActivity) AppTestSupport.show(
				shadowOf(blacklist).getNextStartedActivityForResult().intent);
		((EditText) adder.findViewById(R.id.personal_blacklist_et_name)).setText("座机");
		((EditText) adder.findViewById(R.id.personal_blacklist_et_number)).setText("88123456");
		adder.findViewById(R.id.personal_blacklist_btn_confirm).performClick();
		// An eight-digit fixed-line number without an area code is refused with a toast.
		assertEquals("固话请输入区号.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Clicks a wheel the given number of times; the tests use it to change the wheel's selection.
	 */
	private static void tap(View wheel, int times) {
		for (int i = 0; i < times; i++) {
			wheel.performClick();
		}
	}

	@Test
	public void quietPeriodsAreAddedByKindAndDeleted() throws Exception {
		loggedIn();
		UserDisturbancePeriodActivity periods = Robolectric.buildActivity(UserDisturbancePeriodActivity.class).setup().get();

		periods.findViewById(R.id.personal_btn_add_period).performClick();
		// The date kind is the default; the start date takes one tap on the year wheel.
		AddDisturbancePeriod dates = (AddDisturbancePeriod) AppTestSupport.next(periods);
		dates.findViewById(R.id.personal_et_period_starttime).performClick();
		tap(dates.findViewById(R.id.year), 1);
		dates.findViewById(R.id.personal_btn_confirm_period).performClick();
		dates.findViewById(R.id.personal_et_period_endtime).performClick();
		// With twenty taps on the year wheel for the end date, the test expects confirming to be
		// refused as a start later than the end.
		tap(dates.findViewById(R.id.year), 20);
		dates.findViewById(R.id.personal_btn_confirm_period).performClick();
		assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
		dates.findViewById(R.id.personal_btn_add_period_done).performClick();
		// Pressing done while the end date is refused sends nothing to the server.
		assertEquals(0, server.periodCount(USER));
		// One more tap on the year wheel gives an end date that is accepted, and done then
		// finishes the screen.
		tap(dates.findViewById(R.id.year), 1);
		dates.findViewById(R.id.personal_btn_confirm_period).performClick();
		dates.findViewById(R.id.personal_btn_add_period_done).performClick();
		AppTestSupport.waitFor(dates::isFinishing);

		((RadioButton) periods.findViewById(R.id.personal_rb_time_period)).setChecked(true);
		periods.findViewById(R.id.personal_btn_add_period).performClick();
		AddDisturbancePeriod times = (AddDisturbancePeriod) AppTestSupport.next(periods);
		times.findViewById(R.id.personal_et_period_starttime).performClick();
		((WheelView) times.findViewById(R.id.hour)).setCurrentItem(0);
		((WheelView) times.findViewById(R.id.min)).setCurrentItem(0);
		times.findViewById(R.id.personal_btn_confirm_period).performClick();
		// Setting both wheels to item 0 gives a start of 00:00.
		assertEquals("00:00", ((TextView) times.findViewById(R.id.personal_et_period_starttime)).getText().toString());
		times.findViewById(R.id.personal_et_period_endtime).performClick();
		tap(times.findViewById(R.id.hour), 1);
		times.findViewById(R.id.personal_btn_confirm_period).performClick();
		times.findViewById(R.id.personal_btn_add_period_done).performClick();
		AppTestSupport.waitFor(times::isFinishing);

		// A new list screen is built so that both periods are loaded fresh from the server.
		UserDisturbancePeriodActivity list = Robolectric.buildActivity(UserDisturbancePeriodActivity.class).setup().get();
		ListView dateList = list.findViewById(R.id.personal_lv_disturbance_period_date);
		ListView timeList = list.findViewById(R.id.personal_lv_disturbance_period_time);
		AppTestSupport.waitFor(() -> dateList.getAdapter().getCount() == 1 && timeList.getAdapter().getCount() == 1);
		assertTrue(rows(dateList, R.id.period_tv_starttime).get(0).startsWith("从 "));
		// Time rows show the tip 当日, while date rows begin with 从 .
		assertEquals("当日", rows(timeList, R.id.period_tv_starttime_tips).get(0));

		dateList.getAdapter().getView(0, null, dateList).findViewById(R.id.period_btn_delete).performClick();
		AppTestSupport.waitFor(() -> dateList.getAdapter().getCount() == 0);
		// Deleting the date period leaves only the time period on the server.
		assertEquals(1, server.periodCount(USER));
	}

	@Test
	public void pushedMessagesListNewestFirstAreReadOnOpeningAndDeleted() throws Exception {
		Activity main = AppTestSupport.start(server);
		PushAgent.getInstance(app).deliver("第一条推送");
		// The short sleep keeps the two pushes from sharing a timestamp, so the newest-first order
		// is well defined.
		Thread.sleep(5);
		PushAgent.getInstance(app).deliver("第二条推送");
		main.findViewById(R.id.main_btn_personal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the personal tab shows the unread push count in the message button.
		assertEquals("消息(2)", text(main, R.id.personal_btn_message));

		main.findViewById(R.id.personal_btn_message).performClick();
		PushMessageActivity inbox = (PushMessageActivity) AppTestSupport.next(main);
		ListView list = inbox.findViewById(R.id.push_msg_lv_records);
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("第二条推送", "第一条推送"), rows(list, R.id.pushmsg_item_tv_content));
		assertTrue(rows(list, R.id.push_msg_item_tv_time).get(0).contains("月"));
		// Once the inbox has been opened, the count is dropped from the button on the main screen.
		assertEquals("消息", text(main, R.id.personal_btn_message));

		// The listener is invoked directly for position 0, the newest push, and the confirm dialog
		// it opens deletes that push.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirmDialog();
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("第一条推送"), rows(list, R.id.pushmsg_item_tv_content));
	}
}
