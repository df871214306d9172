package com.dalmero.stoptabaco.firebase;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.j;
import androidx.core.app.m;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.u;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.NotificationHelper;
import com.dalmero.stoptabaco_free.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(u remoteMessage) {
		Log.d("FCM Service", "+++ From: " + remoteMessage.Z());
		Log.d("FCM Service", "+++ Notification Message Body: " + remoteMessage.x0().a());

		boolean needsDefaultHandling = true;

		// When MainActivity is active, the data payload is first offered to it as a Bundle of
		// strings. A system notification is posted only if it is not handled there.
		if (MainActivity.activeInstance != null)
		{
			Map<String, String> data = remoteMessage.X();
			Bundle fixed = new Bundle();
			for (String key : data.keySet())
			{
				fixed.putString(key, data.get(key));
			}
			// if handled returns true, no need to display native notification
			needsDefaultHandling = !MainActivity.activeInstance.handleFcmData(fixed);
		}

		if (needsDefaultHandling)
		{
			j.e_2 builder = NotificationHelper.createBuilder(this, R.string.TXT_TITLE_APP);

			builder.k(remoteMessage.x0().c());
			builder.j(remoteMessage.x0().a());

			// The body is set both as content text and in the big-text style, so it also shows
			// expanded.
			j.c_2 style = new j.c_2();
			style.h(remoteMessage.x0().a());

			builder.w(style);

			// A "deeplink" data entry makes the notification open that URI. Without it, the
			// notification launches the app.
			String href = remoteMessage.X().get("deeplink");
			if (href != null)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(href));
				builder.i(PendingIntent.getActivity(this, 0, intent, 0));
			}
			else
			{
				builder.i(NotificationHelper.createLaunchPendingIntent());
			}

			m manager = m.c(this);
			manager.e(0, builder.b());
		}
	}

	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);
		// Caching the new token lets fetchToken return it without another request.
		AnalyticsHelper.setCachedToken(s);
	}
}
