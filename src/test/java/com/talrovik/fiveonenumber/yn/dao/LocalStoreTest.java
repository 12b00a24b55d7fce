/*
 * Robolectric tests for the app's local database DAOs: call records, messages and virtual numbers.
 * The call record and message tables each keep a per-number summary that the tests read through
 * the matching Last DAO after inserts, a rename, a read update and deletes. The message test also
 * shows that differently formatted addresses fall into the same thread.
 */
package com.talrovik.fiveonenumber.yn.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.dao.impl.CallRecordDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.MessageDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.MessageLastDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.RecordsLastDaoImpl;
import com.talrovik.fiveonenumber.yn.dao.impl.VirtualPhoneDaoImpl;
import com.talrovik.fiveonenumber.yn.model.CallRecord;
import com.talrovik.fiveonenumber.yn.model.Message;
import com.talrovik.fiveonenumber.yn.model.MessageLast;
import com.talrovik.fiveonenumber.yn.model.RecordsLast;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Every call gets the same name, duration and new flag, so only number, date and type differ
	 * between the test records.
	 */
	private static CallRecord call(String number, long date, int type) {
		CallRecord r = new CallRecord();
		r.setNumber(number);
		r.setName("张三");
		r.setDate(date);
		r.setType(type);
		r.setIsNew(1);
		r.setDuration(30);
		return r;
	}

	/**
	 * The body embeds the date, so that a summary body shows which message it came from.
	 */
	private static Message message(String address, long date, int read) {
		Message m = new Message();
		m.setAddress(address);
		m.setThread_id(address);
		m.setBody("body " + date);
		m.setDate(date);
		m.setRead(read);
		m.setType(1);
		return m;
	}

	@Test
	public void callRecordsAreSummedPerNumberAndDeletedByNumber() {
		ICallRecordsDao calls = new CallRecordDaoImpl(context);
		calls.insert(call("13800001111", 2000, 3));
		calls.insert(call("13800001111", 1000, 2));
		calls.insert(call("13900002222", 1500, 1));

		List<RecordsLast> last = new RecordsLastDaoImpl(context).queryAll();
		assertEquals(2, last.size());
		// The summary order is not asserted, so the 13800001111 entry is picked by number.
		RecordsLast first = last.get(0).getNumber().equals("13800001111") ? last.get(0) : last.get(1);
		assertEquals(2, first.getTotal());
		assertEquals(2000, first.getDate());
		// Date 2000 and type 3 both come from the newer of the two calls, while total counts both
		// calls.
		assertEquals(3, first.getType());
		assertEquals(2, calls.queryAllByNumber("13800001111").size());

		// A rename rebuilds the summary from the newest call.
		calls.updateNameByNumber("李四", "13800001111");
		assertEquals(2000, new RecordsLastDaoImpl(context).queryAll().get(0).getDate());

		// The delete returns the number of rows it removed, 2, and the summary for that number
		// goes with them.
		assertEquals(2, calls.deleteAllByNumber("13800001111"));
		assertEquals(1, new RecordsLastDaoImpl(context).queryAll().size());
	}

	@Test
	public void messagesAreSummedPerThreadAndReadStateIsCounted() {
		IMessageDao messages = new MessageDaoImpl(context);
		messages.insert(message("13800001111", 2000, 0));
		// The +86 prefix, the space and the dashes are stripped to match 13800001111, so both
		// messages share a single summary.
		messages.insert(message("+86 138-0000-1111", 1000, 0));

		List<MessageLast> last = new MessageLastDaoImpl(context).queryAll();
		assertEquals(1, last.size());
		assertEquals("13800001111", last.get(0).getThread_id());
		assertEquals(2, last.get(0).getTotal());
		assertEquals("body 2000", last.get(0).getBody());
		assertEquals(2, new MessageLastDaoImpl(context).getUnReadCount());
		// Index 1 holds the newer message, showing that thread queries run by ascending date.
		assertEquals(2000, messages.queryByThreadId("13800001111").get(1).getDate());

		// Both unread messages in the thread are marked read, which brings the unread count to 0.
		assertEquals(2, messages.updateReadStateByThreadId("13800001111"));
		assertEquals(0, new MessageLastDaoImpl(context).getUnReadCount());

		assertEquals(2, messages.deleteAllByAddress("13800001111"));
		assertEquals(0, new MessageLastDaoImpl(context).queryAll().size());
	}

	@Test
	public void aNumberThatIsNotStoredIsNotFound() {
		VirtualPhone vp = new VirtualPhone();
		vp.setVirtualPhone("15500001001");
		IVirtualPhoneDao numbers = new VirtualPhoneDaoImpl(context);
		numbers.insertAll(Arrays.asList(vp));

		assertEquals("15500001001", numbers.getVirtualPhone("15500001001").getVirtualPhone());
		// A lookup of a number that is not stored returns null rather than throwing.
		assertNull(numbers.getVirtualPhone("15500001002"));
	}
}
