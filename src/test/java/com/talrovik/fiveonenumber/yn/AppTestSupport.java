package com.talrovik.fiveonenumber.yn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.android.providers.CallLogProvider;
import com.android.providers.ContactsProvider;
import com.android.providers.SmsProvider;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.GetCheckCode;
import com.talrovik.fiveonenumber.yn.async.impl.Login;
import com.talrovik.fiveonenumber.yn.model.User;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.MobileService;

/**
 * What the host does for the tests: the phone's providers, the back-end stand-in, and waiting for
 * the app's background work.
 */
public class AppTestSupport {

	public static void registerProviders() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** Logs a user in with the check code the back-end sent, as the login screen does. */
	public static void login(final Context context, MobileService server, String userNo) throws Exception {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userNo", userNo);
		params.put("optrType", 0);
		final State[] state = new State[1];
		new GetCheckCode(new AsyncCallBack<String>() {
			@Override
			public void callback(State s, String data) {
				state[0] = s;
			}
		}, context).postExecute(params, MobileService.SYS_KEY);
		waitFor(() -> state[0] != null);
		params.put("checkCode", server.checkCode(userNo));
		final User[] user = new User[1];
		new Login(new AsyncCallBack<User>() {
			@Override
			public void callback(State s, User data) {
				user[0] = data;
				HandleBaseData.saveUserInfo(context, data);
			}
		}, context).postExecute(params, MobileService.SYS_KEY);
		waitFor(() -> user[0] != null);
	}
}
