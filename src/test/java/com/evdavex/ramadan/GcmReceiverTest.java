package com.evdavex.ramadan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmReceiverTest {

	Notification push(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(intent);
		shadowOf(getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		return shadowOf(manager).getNotification(GcmReceiver.NOTIFICATION_ID);
	}

	@Test
	public void messagePostsANotificationThatOpensItsUrl() {
		Notification notification = push(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", "Ramadan Kareem").putExtra("msg", "A new message")
				.putExtra("url", "http://www.messages-portal.example/news/1"));
		assertEquals("Ramadan Kareem", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A new message", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("A new message", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertNotNull(notification.sound);
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.messages-portal.example/news/1", opened.getDataString());
	}

	@Test
	public void sendErrorPostsANotificationToo() {
		Notification notification = push(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message_type", "send_error").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(text, text.startsWith("Send error: ") && text.contains("SERVICE_NOT_AVAILABLE"));
	}
}
