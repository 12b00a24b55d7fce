/*
 * Robolectric tests for the message thread screen, run as a user signed in with one virtual number
 * whose access code is 1183250. Each test stores messages for 13800001111 through the app's own
 * DAO, opens the screen, waits for its list adapter to fill, then drives it through clicks and
 * reads the results back from the adapter, the SMS shadow, the clipboard or the database. Loading,
 * sending and deleting are awaited with AppTestSupport.waitFor rather than assumed to finish
 * within the click.
 */
package com.talrovik.fiveonenumber.yn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrovik.android.lib.sharedpref.SharedPref;
import com.talrovik.fiveonenumber.yn.AppTestSupport;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.dao.impl.MessageDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.MessageLastDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.VirtualPhoneDaoImpl;
import com.talrovik.fiveonenumber.yn.model.Message;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Both the shared preferences and the virtual phone table get the same number and access code,
	 * so the screen finds a usable number whichever source it reads.
	 */
	@Before
	public void loggedInWithA51Number() {
		AppTestSupport.registerProviders();
		SharedPref pref = new SharedPref(app);
		pref.setValue("user_key", "key");
		pref.setValue("user_51number_number", "15500001001");
		pref.setValue("user_51number_access_code", "1183250");
		VirtualPhone vp = new VirtualPhone();
		vp.setVirtualPhone("15500001001");
		vp.setAccessCode("1183250");
		vp.setBusiType(2);
		vp.setStatus(1);
		vp.setIsValid(1);
		new VirtualPhoneDaoImpl(app).insertAll(Arrays.asList(vp));
	}

	/**
	 * Every stored message belongs to the 13800001111 thread; type 1 is what these tests use for
	 * received messages, and read is left unset so each one counts as unread.
	 */
	private void store(String body, long date, int type) {
		Message m = new Message();
		m.setAddress("13800001111");
		m.setThread_id("13800001111");
		m.setBody(body);
		m.setDate(date);
		m.setType(type);
		new MessageDaoImpl(app).insert(m);
	}

	/**
	 * Idling the main looper runs the work posted during setup before the test looks at the views.
	 */
	private MessageDetailActivity open(Intent intent) throws Exception {
		MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Reads bodies from the adapter, not from the child views, so rows that are not laid out are
	 * still counted.
	 */
	private static List<String> shown(MessageDetailActivity activity) {
		ListView list = activity.findViewById(R.id.msg_detail_lv);
		String[] bodies = new String[list.getAdapter().getCount()];
		for (int i = 0; i < bodies.length; i++) {
			bodies[i] = ((Message) list.getAdapter().getItem(i)).getBody();
		}
		return Arrays.asList(bodies);
	}

	/**
	 * The number carries dashes while stored messages use plain digits, so opening the thread
	 * relies on the screen matching the two forms.
	 */
	private static Intent thread() {
		return new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
				.putExtra("contactName", "张三").putExtra("contactNumber", "138-0000-1111");
	}

	@Test
	public void openingAThreadShowsItInOrderAndMarksItRead() throws Exception {
		// Stored newest first on purpose: the expected list is oldest first, which shows the
		// screen orders by date and not by insert order.
		store("第二条", 2000, 1);
		store("第一条", 1000, 1);
		assertEquals(2, new MessageLastDaoImpl(app).getUnReadCount());

		MessageDetailActivity activity = open(thread());
		AppTestSupport.waitFor(() -> shown(activity).size() == 2);

		assertEquals(Arrays.asList("第一条", "第二条"), shown(activity));
		assertEquals("张三", ((TextView) activity.findViewById(R.id.msg_detail_tv_name)).getText().toString());
		// Opening the thread marks both messages read, taking the unread count from 2 to 0.
		assertEquals(0, new MessageLastDaoImpl(app).getUnReadCount());
	}

	@Test
	public void sendingGoesThroughThe51NumberAndIsStored() throws Exception {
		// Opened without extras, so the recipient has to be typed into the contact field.
		MessageDetailActivity activity = open(new Intent(app, MessageDetailActivity.class));
		((EditText) activity.findViewById(R.id.msg_detail_et_contact)).setText("13800001111");
		activity.findViewById(R.id.msg_detail_btn_send).performClick();
		// Only the recipient is set, so the empty content triggers the refusal toast.
		assertEquals("收件人或短信内容为空!", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.msg_detail_et_content)).setText("hello");
		activity.findViewById(R.id.msg_detail_btn_send).performClick();
		AppTestSupport.waitFor(() -> shown(activity).size() == 1);

		// The SMS goes to the access code followed by the recipient: 1183250 + 13800001111 gives
		// 118325013800001111.
		assertEquals("118325013800001111", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		Message stored = new MessageDaoImpl(app).queryByThreadId("13800001111").get(0);
		assertEquals("hello", stored.getBody());
		// Type 2 marks the stored copy as sent, unlike the type 1 received messages from store.
		assertEquals(2, stored.getType());
	}

	@Test
	public void theLongPressPopupForwardsAndDeletes() throws Exception {
		store("转发我", 1000, 1);
		store("删掉我", 2000, 1);
		MessageDetailActivity activity = open(thread());
		AppTestSupport.waitFor(() -> shown(activity).size() == 2);
		ListView list = activity.findViewById(R.id.msg_detail_lv);

		// Child 0 is the oldest row, 转发我, because the list runs by ascending date.
		list.getChildAt(0).findViewById(R.id.msg_detail_item_layout).performLongClick();
		popup().findViewById(R.id.msg_detail_function_ll_forward).performClick();
		assertEquals("转发我", ((EditText) activity.findViewById(R.id.msg_detail_et_content)).getText().toString());

		// Each action needs its own long press, because popup() reads whichever popup window
		// opened last.
		list.getChildAt(1).findViewById(R.id.msg_detail_item_layout).performLongClick();
		popup().findViewById(R.id.msg_detail_function_ll_copy).performClick();
		assertEquals("删掉我", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText().toString());

		list.getChildAt(1).findViewById(R.id.msg_detail_item_layout).performLongClick();
		popup().findViewById(R.id.msg_detail_function_ll_delete).performClick();
		// Delete is awaited, since the row disappears only after the list reloads.
		AppTestSupport.waitFor(() -> shown(activity).size() == 1);
		assertEquals(Arrays.asList("转发我"), shown(activity));
	}

	/**
	 * Returns the content of the most recent popup, so it must be called after the long press that
	 * opens it.
	 */
	private static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView();
	}
}
