package com.talrovik.fiveonenumber.yn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.android.providers.CallLogProvider;
import com.android.providers.ContactsProvider;
import com.android.providers.SmsProvider;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.Receive51Number;
import com.talrovik.fiveonenumber.yn.activity.LoginActivity;
import com.talrovik.fiveonenumber.yn.model.User;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.MobileService;

/**
 * What the host does for the tests: the phone's providers, the back-end stand-in, and waiting for
 * the app's background work.
 */
public class AppTestSupport {

	/**
	 * Starts the app as the phone would: the providers and the back-end are there, the service
	 * MyApplication started runs, and the manifest's launcher activity is built and shown.
	 */
	public static Activity start(MobileService server) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server.startAsProxy();
		registerProviders();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
				Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
					.create().startCommand(0, 1);
		}
		return show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Builds and shows the activity an intent names, as the system would start it. */
	public static Activity show(Intent intent) throws ClassNotFoundException {
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The activity the given one started last, built and shown. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		return show(shadowOf(from).getNextStartedActivity());
	}

	/** Registers the phone's providers, unless this test already has them. */
	public static void registerProviders() {
		if (ShadowContentResolver.getProvider(ContactsContract.Contacts.CONTENT_URI) != null) {
			return;
		}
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

	/** Logs a user in and takes a free 51 number, as the account screens do. */
	public static void loginWithNumber(final Context context, MobileService server, String userNo, String number)
			throws Exception {
		login(context, server, userNo);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userNo", userNo);
		params.put("virtualPhone", number);
		final User[] user = new User[1];
		new Receive51Number(new AsyncCallBack<User>() {
			@Override
			public void callback(State s, User data) {
				user[0] = data;
				HandleBaseData.saveUserInfo(context, data);
			}
		}, context).postExecute(params, HandleBaseData.getUserKey());
		waitFor(() -> user[0] != null);
	}

	/** Logs a user in on the login screen with the check code the back-end sent. */
	public static void login(Context context, MobileService server, String userNo) throws Exception {
		server.startAsProxy();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_act_user)).setText(userNo);
		login.findViewById(R.id.login_btn_verification).performClick();
		waitFor(() -> server.checkCode(userNo) != null);
		((EditText) login.findViewById(R.id.login_et_verification)).setText(server.checkCode(userNo));
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(login::isFinishing);
	}
}
