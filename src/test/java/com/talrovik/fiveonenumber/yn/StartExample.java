package com.talrovik.fiveonenumber.yn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.MobileService;

/**
 * The start: launches the app under Robolectric as the phone would (AppTestSupport.start does the
 * host's part), prints the text on screen and writes target/start.png. Run it with
 * {@code mvn -q test -Dtest=StartExample}; a surefire default run leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		MobileService server = new MobileService();
		try {
			Activity activity = AppTestSupport.start(server);
			View screen = activity.getWindow().getDecorView();
			StringBuilder text = new StringBuilder();
			collect(screen, text);
			System.out.println("== " + activity.getClass().getSimpleName() + " ==" + text);
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: target/start.png");
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			server.stop();
		}
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
