package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng's push SDK: shows a pushed message as a notification. Apps override it to do
 * more.
 */
public class UmengMessageHandler {

	public void dealWithNotificationMessage(Context context, UMessage msg) {
		Notification notification = getNotification(context, msg);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notification != null && nm != null) {
			nm.notify(msg.text == null ? 0 : msg.text.hashCode(), notification);
		}
	}

	public Notification getNotification(Context context, UMessage msg) {
		return new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentText(msg.text)
				.build();
	}
}
