/*
 * Feeds hand-built RemoteMessage bundles straight into MyFirebaseMessagingService and checks two
 * outcomes: gift ids unlocked in the "APP_FEATURES" preferences, and notifications posted. The
 * same messages are sent first with MainActivity resumed and then with it paused, because the
 * service acts differently in each case. The test ends by checking that a new token reaches
 * AnalyticsHelper.
 */
package com.dalmero.stoptabaco.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PushMessageTest extends AppTestBase {

    // A gift, data-only too, reaches an active MainActivity; otherwise a notification (deeplink or launch),
    // none for data only; new token cached
    @Test
    public void pushMessages() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // While MainActivity is resumed, a gift with a notification part unlocks its id at once
        // and posts nothing.
        service.onMessageReceived(message("TYPE", "gift", "GIFT_ID", "week1"));
        assertTrue(app.getSharedPreferences("APP_FEATURES", Context.MODE_PRIVATE).getBoolean("week1", false));
        assertEquals(0, shadowOf(notifications).size());
        // A bundle without any gcm.notification keys makes a data-only message.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("TYPE", "gift");
        dataOnly.putString("GIFT_ID", "week3");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertTrue(app.getSharedPreferences("APP_FEATURES", Context.MODE_PRIVATE).getBoolean("week3", false));

        // After the pause no activity is in front. The data-only gift still posts nothing, while a
        // message carrying a "deeplink" value posts a notification whose content intent holds that
        // URL.
        main.pause();
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(0, shadowOf(notifications).size());
        service.onMessageReceived(message("deeplink", "https://www.example.com/offer"));
        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals("Hola", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("https://www.example.com/offer", shadowOf(posted.contentIntent).getSavedIntent().getDataString());
        // A gift with a notification part that arrives while paused is not unlocked. Instead, the
        // notification then read at index 0 opens SplashActivity.
        service.onMessageReceived(message("TYPE", "gift", "GIFT_ID", "week2"));
        assertTrue(!app.getSharedPreferences("APP_FEATURES", Context.MODE_PRIVATE).contains("week2"));
        Intent launch = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        service.onNewToken("token-2");
        // A one-element array lets the lambda store the value. The assertion relies on the
        // callback having run before fetchToken returns.
        String[] token = {null};
        AnalyticsHelper.fetchToken(t -> token[0] = t);
        assertEquals("token-2", token[0]);
    }

    /**
     * Every message gets a topic sender and the title "Hola", then the varargs are read as
     * key/value pairs. An odd count would throw at data[i + 1].
     */
    private static RemoteMessage message(String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/all");
        bundle.putString("gcm.notification.title", "Hola");
        bundle.putString("gcm.notification.body", "Mensaje");
        for (int i = 0; i < data.length; i += 2)
            bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }
}
