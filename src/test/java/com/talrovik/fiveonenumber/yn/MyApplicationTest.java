package com.talrovik.fiveonenumber.yn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talrovik.fiveonenumber.yn.dao.impl.PushMessageDaoImpl;
import com.talrovik.fiveonenumber.yn.model.PushMessage;
import com.talrovik.fiveonenumber.yn.service.AppDeamonService;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void startUpStoresAndAnnouncesPushedMessages() {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, MyApplication.appContext);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AppDeamonService.class.getName(), started.getComponent().getClassName());

		PushAgent.getInstance(app).deliver("话费已到账");

		List<PushMessage> stored = new PushMessageDaoImpl(app).queryAll();
		assertEquals(1, stored.size());
		assertEquals("话费已到账", stored.get(0).getContent());
		assertEquals(0, stored.get(0).getStatus());
		boolean announced = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			announced |= "update_push_message".equals(i.getAction());
		}
		assertTrue(announced);
	}
}
