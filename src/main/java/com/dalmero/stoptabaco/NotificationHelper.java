/*
 * Builds notification builders that share the app's small icon, light colour and auto-cancel
 * behaviour, and a PendingIntent that opens the app. On API 26 and later each distinct channel
 * name maps to its own channel, whose id is a fixed prefix plus the name; the channel is created
 * on first use and reused after that. Below API 26 the builder gets a null channel id.
 * createLaunchPendingIntent uses the package's launcher intent when there is one and otherwise
 * targets MainActivity directly.
 */
package com.dalmero.stoptabaco;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalmero.stoptabaco_free.R;

public class NotificationHelper {

    /**
     * Resolves the string resource and passes it on as the channel name. A different title string
     * therefore yields a different channel id and a new channel.
     */
    public static NotificationCompat.Builder createBuilder(Context context, int titleId) {
        return createBuilder(context, context.getString(titleId));
    }

    public static NotificationCompat.Builder createBuilder(Context context, String channelName) {
        // Stays null below API 26, where NotificationCompat ignores the channel id.
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createChannel(context, channelName);
        }
        int color = context.getResources().getColor(R.color.app_color);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.ic_notification);
        // Lights stay on 1000 ms and off 500 ms. On API 26 and later the channel's light settings
        // take effect instead.
        builder.setLights(color, 1000, 500);
        builder.setAutoCancel(true);
        return builder;
    }

    private static String createChannel(Context context, String title) {
        String channelId = null;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For example, the title "Reminders" gives the prefix string followed by "Reminders".
            channelId = "com.dalmero.stoptabaco_free." + title;
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A channel is configured and registered only when none exists under this id. Later
            // calls reuse the existing channel as it is, without reapplying these settings.
            NotificationChannel channel = nm.getNotificationChannel(channelId);
            if (channel == null) {
                int color = context.getResources().getColor(R.color.app_color, null);
                channel = new NotificationChannel(channelId, title, importance);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setLightColor(color);
                nm.createNotificationChannel(channel);
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
            }
        }
        return channelId;
    }

    public static PendingIntent createLaunchPendingIntent() {
        // Uses the app-wide context, so this can be called without an Activity.
        Context context = StopTabacoApp.getContext();
        final Intent intent;
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage("com.dalmero.stoptabaco_free");
        if (launchIntent != null) {
            // The launcher intent already names its activity component, so it still resolves to
            // the launcher activity after the package is cleared.
            launchIntent.setPackage(null);
            intent = launchIntent;
        } else {
            // Fallback for when the package manager returns no launcher intent.
            intent = new Intent(context, MainActivity.class);
        }
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
}
