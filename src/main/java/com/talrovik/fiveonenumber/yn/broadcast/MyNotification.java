/*
 * A singleton that builds the missed-call notification from a custom layout. Tapping it relaunches
 * the app's launch activity with the extra action "enter_call_records". It always uses one fixed
 * id, so a newer notice replaces the last one instead of stacking.
 */
package com.talrovik.fiveonenumber.yn.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.util.DateFormat;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

/**
 * The missed-call notice: a tap opens the call records of the launcher screen, MainFramwork.
 */
public class MyNotification {
	private static final MyNotification INSTANCE = new MyNotification();
	private static final String CHANNEL = "call_records";
	/**
	 * A fixed id: each new missed call replaces the notice already shown.
	 */
	public static final int ID_CALL_RECORDS = 1;

	private MyNotification() {}

	public static MyNotification getInstance() {
		return INSTANCE;
	}

	public void showRecords(Context context, String name, String number, long date) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_call_records);
		// Shows the contact name when there is one, otherwise the raw number.
		views.setTextViewText(R.id.notification_tv_phone, StringUtil.isEmpty(name) ? number : name);
		views.setTextViewText(R.id.notification_tv_date, DateFormat.display(date));

		// The package's own launch intent; the "action" extra tells the launcher screen to open
		// the call records.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.putExtra("action", "enter_call_records");
		// NEW_TASK lets this start from a non-activity context; SINGLE_TOP reuses an instance
		// already on top instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with UPDATE_CURRENT means one pending intent is reused, with its extras
		// refreshed.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist only from Android O; creating one whose id already exists does not add a
		// second.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "未接来电", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Notification notification = builder.setSmallIcon(R.drawable.ic_launcher)
				.setContent(views)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		// Tapping the notice removes it, since it is built with auto-cancel.
		nm.notify(ID_CALL_RECORDS, notification);
	}
}
