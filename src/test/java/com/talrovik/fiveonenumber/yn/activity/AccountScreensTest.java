/*
 * Drives the login, number-application and phone-binding screens end to end against a local
 * MobileService back-end, which is started as a proxy before each test and stopped after it. Each
 * test builds an activity with Robolectric and clicks its views. AppTestSupport.waitFor waits on
 * background replies, and AppTestSupport.next follows the activity a screen started. The
 * back-end's checkCode gives the verification code it issued for a number, so a test can type a
 * right or a wrong code. Results are read back from HandleBaseData, SharedPref and the texts on
 * screen.
 */
package com.talrovik.fiveonenumber.yn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.talrovik.android.lib.sharedpref.SharedPref;
import com.talrovik.fiveonenumber.yn.AppTestSupport;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.async.impl.Login;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.MobileService;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final MobileService server = new MobileService();

	/**
	 * Runs before each test. It starts the back-end in proxy mode, grants the phone-state
	 * permission and sets a fixed SIM serial and subscriber id on the shadow TelephonyManager so
	 * the login can read them; the stored sim_card_id is later checked as these two joined by a
	 * colon.
	 */
	@Before
	public void phone() throws Exception {
		server.startAsProxy();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimSerialNumber("8986001");
		shadowOf(tm).setSubscriberId("460030");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void loginStoresTheUserAndRefusesAWrongNumberOrCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With the number field still empty, asking for a code is refused at once with the
		// wrong-number toast.
		login.findViewById(R.id.login_btn_verification).performClick();
		assertEquals("手机号码有误，请重新输入!", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.login_act_user)).setText("13900009999");
		login.findViewById(R.id.login_btn_verification).performClick();
		// The code is issued asynchronously, so polling checkCode waits until the back-end has
		// recorded one for this number.
		AppTestSupport.waitFor(() -> server.checkCode("13900009999") != null);
		((EditText) login.findViewById(R.id.login_et_verification)).setText("x" + server.checkCode("13900009999"));
		// The code typed above has an x in front of it, so it is wrong: the login must end with
		// the wrong-code toast and no user key stored.
		login.findViewById(R.id.login_btn_login).performClick();
		AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(HandleBaseData.getUserKey());

		((EditText) login.findViewById(R.id.login_et_verification)).setText(server.checkCode("13900009999"));
		login.findViewById(R.id.login_btn_login).performClick();
		// Success shows as the activity finishing; only then are the number, a non-empty key and
		// the SIM id in storage.
		AppTestSupport.waitFor(login::isFinishing);
		assertEquals("13900009999", HandleBaseData.getUserNumber());
		assertTrue(HandleBaseData.getUserKey().length() > 0);
		assertEquals("8986001:460030", new SharedPref(app).getValue("sim_card_id", String.class));

		// The request is signed with the key, but the key itself is not sent.
		final List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();
		// Overriding doInBackground captures the parameter map that postExecute builds from an
		// empty map and the stored key, and sends nothing. The request entry is Base64 text whose
		// decoded form must hold a hashCode field but not the key.
		new Login((state, user) -> { }, app) {
			@Override
			protected Boolean doInBackground(Map<String, Object>... params) {
				sent.add(params[0]);
				return false;
			}
		}.postExecute(new HashMap<String, Object>(), HandleBaseData.getUserKey());
		AppTestSupport.waitFor(() -> !sent.isEmpty());
		String request = new String(Base64.getDecoder().decode((String) sent.get(0).get("request")), "UTF-8");
		assertTrue(request.contains("hashCode"));
		assertFalse(request.contains(HandleBaseData.getUserKey()));
	}

	@Test
	public void applyingForANumberEndsAtTheRegistrationScreen() throws Exception {
		// The number screens need a logged-in user, so the login through the back-end comes first.
		AppTestSupport.login(app, server, "13900009999");
		Activity apply = Robolectric.buildActivity(ApplyOrBindingNumberActivity.class).setup().get();
		apply.findViewById(R.id.applyorbind_number_btn_apply).performClick();
		Activity areas = AppTestSupport.next(apply);
		AbsListView grid = areas.findViewById(R.id.login_gv_attributions);
		// The area grid fills from the back-end; two entries means it has loaded.
		AppTestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);

		// Choosing the first area opens its number list, which must hold three numbers, with the
		// area name in the attribution label.
		grid.performItemClick(null, 0, 0);
		Activity numbers = AppTestSupport.next(areas);
		AbsListView list = numbers.findViewById(R.id.choosenumber_lv_numbers);
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("哈尔滨", ((TextView) numbers.findViewById(R.id.choosenumber_tv_attribution)).getText().toString());

		// Picking the second number asks for confirmation. After confirming, the registration
		// screen starts only once the back-end replies, and the chosen number is stored and shown
		// in dashed 3-4-4 form.
		list.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_confirm).performClick();
		AppTestSupport.waitFor(() -> shadowOf(numbers).peekNextStartedActivity() != null);
		Activity registered = AppTestSupport.next(numbers);
		assertEquals("15500001002", HandleBaseData.getVirtualPhone());
		assertTrue(((TextView) registered.findViewById(R.id.login_register_tv_intro)).getText().toString().contains("155-0000-1002"));

		// The registration screen's hall link opens PoiSearchActivity.
		registered.findViewById(R.id.login_tv_register_hall).performClick();
		assertEquals(PoiSearchActivity.class, AppTestSupport.next(registered).getClass());
	}

	@Test
	public void bindingAPhoneShowsItOnTheActivationScreen() throws Exception {
		AppTestSupport.login(app, server, "13900009999");
		BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup().get();
		EditText number = bind.findViewById(R.id.login_bind_act_user);
		// Seven digits are too few, so the code request is refused with the same wrong-number
		// toast.
		number.setText("1380000");
		bind.findViewById(R.id.login_bind_btn_verification).performClick();
		assertEquals("手机号码有误，请重新输入!", ShadowToast.getTextOfLatestToast());

		number.setText("13800001111");
		bind.findViewById(R.id.login_bind_btn_verification).performClick();
		AppTestSupport.waitFor(() -> server.checkCode("13800001111") != null);
		((EditText) bind.findViewById(R.id.login_bind_et_verification)).setText(server.checkCode("13800001111"));
		// Confirming shows a dialog whose confirm button sends the binding; the activation screen
		// starts only after the back-end answers.
		bind.findViewById(R.id.login_bind_btn_confirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_confirm).performClick();
		AppTestSupport.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);

		Activity active = AppTestSupport.next(bind);
		// Each of the three activation texts must show the bound number in dashed 3-4-4 form.
		for (int id : new int[]{R.id.bind_tv_qr_active, R.id.bind_tv_tel_active, R.id.bind_tv_notice}) {
			assertTrue(((TextView) active.findViewById(id)).getText().toString().contains("138-0000-1111"));
		}
	}
}
