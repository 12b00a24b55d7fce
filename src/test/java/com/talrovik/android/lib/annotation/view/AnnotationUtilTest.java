/*
 * Checks that AnnotationUtil.initAnnotation fills each annotated field with the view of its id
 * from an inflated alert layout, routes clicks and long clicks to the methods the annotation
 * names, and refuses a field whose declared class differs from the view's.
 */
package com.talrovik.android.lib.annotation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrovik.fiveonenumber.yn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnnotationUtilTest {

	static class Screen {
		@ViewAnnotation(id = R.id.dialog_alert_tv_dialog_title)
		TextView title;
		@ViewAnnotation(id = R.id.dialog_alert_btn_confirm, onClick = "confirm", onLongClick = "hold")
		Button confirm;
		@ViewAnnotation(id = R.id.dialog_alert_btn_cancel)
		View cancel;
		/**
		 * Each handler appends to calls, so the final string shows which handlers ran and in what
		 * order.
		 */
		String calls = "";

		void confirm(View v) {
			calls += "click:" + v.getId() + ";";
		}

		// A same-named method of other parameters must not be taken for the click handler.
		private void confirm() {
			calls += "wrong;";
		}

		/**
		 * Returning true marks the long click consumed, which performLongClick passes back to the
		 * test.
		 */
		boolean hold(View v) {
			calls += "long;";
			return true;
		}
	}

	static class WrongType {
		/**
		 * The same id Screen binds as a TextView; declaring it as Button must raise
		 * InjectException.
		 */
		@ViewAnnotation(id = R.id.dialog_alert_tv_dialog_title)
		Button title;
	}

	private View inflate() {
		// A null parent inflates the layout standalone, so its views can be found by id without
		// attaching it anywhere.
		return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dialog_alert_layout, null);
	}

	@Test
	public void bindsViewsAndDispatchesClicksByNameAndParameters() {
		Screen screen = new Screen();
		AnnotationUtil.getInstance().initAnnotation(screen, inflate());

		assertNotNull(screen.title);
		assertNotNull(screen.cancel);
		screen.confirm.performClick();
		assertTrue(screen.confirm.performLongClick());
		// Exactly one click and one long click are expected; a "wrong;" entry would mean the
		// no-argument confirm was called.
		assertEquals("click:" + R.id.dialog_alert_btn_confirm + ";long;", screen.calls);
	}

	@Test(expected = InjectException.class)
	public void aFieldOfAnotherClassThanTheViewIsRefused() {
		AnnotationUtil.getInstance().initAnnotation(new WrongType(), inflate());
	}
}
