/*
 * Receives Firebase Cloud Messaging pushes and decides whether the running app consumes them or a
 * system notification is posted. When MainActivity has an active instance, the message's data map
 * is copied into a Bundle and handed to it, and a true return suppresses the notification.
 * Otherwise, if the message has a notification part, one is built from its title and body that
 * opens either the deeplink data value or the app launch intent. New registration tokens go into
 * AnalyticsHelper's cache.
 */
package com.dalmero.stoptabaco.firebase;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.NotificationHelper;
import com.dalmero.stoptabaco_free.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d("FCM Service", "+++ From: " + remoteMessage.getFrom());
		RemoteMessage.Notification notification = remoteMessage.getNotification();
		Log.d("FCM Service", "+++ Notification Message Body: " + (notification != null ? notification.getBody() : null));

		boolean needsDefaultHandling = true;

		// With no active instance the message skips the app and goes straight to the notification
		// path.
		if (MainActivity.activeInstance != null)
		{
			Map<String, String> data = remoteMessage.getData();
			Bundle dataBundle = new Bundle();
			for (String key : data.keySet())
			{
				dataBundle.putString(key, data.get(key));
			}
			// if handled returns true, no need to display native notification
			needsDefaultHandling = !MainActivity.activeInstance.handleFcmData(dataBundle);
		}

		// A data-only message has no notification part to post.
		if (needsDefaultHandling && notification != null)
		{
			NotificationCompat.Builder builder = NotificationHelper.createBuilder(this, R.string.TXT_TITLE_APP);

			builder.setContentTitle(notification.getTitle());
			builder.setContentText(notification.getBody());

			// BigTextStyle lets a long body expand beyond the single-line content text.
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(notification.getBody());

			builder.setStyle(style);

			// The deeplink is read from the data map, which the activity may already have seen and
			// declined.
			String href = remoteMessage.getData().get("deeplink");
			if (href != null)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(href));
				builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
			}
			else
			{
				builder.setContentIntent(NotificationHelper.createLaunchPendingIntent());
			}

			NotificationManagerCompat manager = NotificationManagerCompat.from(this);
			// The id is fixed at 0, so each new push replaces the previous notification rather
			// than stacking.
			manager.notify(0, builder.build());
		}
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		// Keeps AnalyticsHelper.fetchToken from answering with a token that has since been
		// replaced.
		AnalyticsHelper.setCachedToken(token);
	}
}
