/*
 * Checks under Robolectric that application start-up stores the running Application in
 * MyApplication.appContext and starts AppDeamonService, found by reading the next started service
 * from the application's shadow and comparing its component class name.
 */
package com.talrovik.fiveonenumber.yn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talrovik.fiveonenumber.yn.service.AppDeamonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void startUpStartsTheDaemonService() {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, MyApplication.appContext);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AppDeamonService.class.getName(), started.getComponent().getClassName());
	}
}
