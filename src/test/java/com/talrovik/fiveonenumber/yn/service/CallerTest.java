/*
 * Robolectric tests of Caller.startCall. Each test builds the number to call from as a
 * VirtualPhone, records every callback as "STATE:text" in answers, and checks the intent the
 * activity's shadow saw started. For busiType 3, the test also checks the called number that
 * MobileService kept for the 51 number. The server is started and logged in only by the data-call
 * test and is stopped after each test.
 */
package com.talrovik.fiveonenumber.yn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talrovik.fiveonenumber.yn.AppTestSupport;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.service.dial.Caller;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.MobileService;

@RunWith(RobolectricTestRunner.class)
public class CallerTest {
	/**
	 * JUnit makes a fresh instance for each test, so every test gets its own activity, its own
	 * list of started intents and an empty answers list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> answers = new ArrayList<String>();
	private MobileService server;

	@After
	public void stopServer() {
		// Only the data-call test starts a server, so the other tests leave this null.
		if (server != null) {
			server.stop();
		}
	}

	private Caller caller() {
		return new Caller(activity, new ICommonCallback<String>() {
			@Override
			public void callback(State state, String t) {
				// A success records the data, such as the 51 number dialled; any other state
				// records its message, which is the text the refusal test compares.
				answers.add(state + ":" + (state == State.SUCCESS ? t : state.getMsg()));
			}
		});
	}

	/**
	 * These fixtures are valid with status 1; the refusal test sets status 2 to get the
	 * stopped-number failure.
	 */
	private static VirtualPhone number(int busiType, String virtualPhone) {
		VirtualPhone vp = new VirtualPhone();
		vp.setVirtualPhone(virtualPhone);
		vp.setBusiType(busiType);
		vp.setStatus(1);
		vp.setIsValid(1);
		return vp;
	}

	@Test
	public void aPersonalNumberDialsThePrefixAndTheNumber() {
		caller().startCall("138-0000-1111", number(2, "15500001001"));

		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial string is 1183250 followed by 13800001111, the entered digits with the dashes
		// dropped; the same cleaned digits are kept as the called number.
		assertEquals("tel:118325013800001111", call.getDataString());
		assertEquals("13800001111", HandleBaseData.getCalledNumber());
	}

	@Test
	public void refusedNumbersReachTheCallbackAndDialNothing() {
		caller().startCall("110", number(2, "15500001001"));
		caller().startCall("12345", number(2, "15500001001"));
		VirtualPhone stopped = number(2, "15500001001");
		stopped.setStatus(2);
		caller().startCall("13800001111", stopped);

		// The answers come in the order of the three calls, and none of them starts an activity.
		assertEquals("[FAILURE:该号码不支持拨打!, FAILURE:号码不完整!, FAILURE:小号已停机~]", answers.toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aDataCallTellsTheServerThenDialsTheAccessNumber() throws Exception {
		server = new MobileService();
		AppTestSupport.login(activity, server, "13900002222");

		caller().startCall("13800001111", number(3, "13300001234"));
		// For busiType 3 the callback only arrives after the server round trip, so the test waits
		// until something is answered.
		AppTestSupport.waitFor(() -> !answers.isEmpty());

		assertEquals("[SUCCESS:13300001234]", answers.toString());
		assertEquals("13800001111", server.calledNumber("13300001234"));
		// The dial goes to the 51 number alone, with no prefix and no called number appended.
		assertEquals("tel:13300001234", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
