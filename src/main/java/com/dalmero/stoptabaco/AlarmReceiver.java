/*
 * Builds and posts a notification from an alarm broadcast. The title, text and id come from the
 * intent extras, and the builder comes from NotificationHelper with the daily tasks string.
 */
package com.dalmero.stoptabaco;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dalmero.stoptabaco_free.R;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String text = intent.getStringExtra(
				"com.dalmero.stoptabaco_free.NOTIFICATION_TEXT");
		String title = intent.getStringExtra(
				"com.dalmero.stoptabaco_free.NOTIFICATION_ACTION");
        // When the id extra is absent the id is 0, so notifications are then told apart only by
        // their title tag.
        int id = intent.getIntExtra(
                "com.dalmero.stoptabaco_free.NOTIFICATION_ID", 0);

        NotificationCompat.Builder builder = NotificationHelper.createBuilder(context, R.string.TXT_DAILY_TASKS);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(NotificationHelper.createLaunchPendingIntent());

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // Big text style shows the whole text when the notification is expanded, where plain
        // content text is cut short.
        bigTextStyle.bigText(text);
        builder.setStyle(bigTextStyle);

        // API 26 uses NotificationChannel so we set the priority
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        Notification notification = builder.build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Posting again with the same title and id replaces the earlier notification instead of
        // adding a second one.
        notificationManager.notify(title, id, notification);
	}
}
