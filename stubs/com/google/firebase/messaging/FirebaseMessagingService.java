// Stand-in for Firebase Cloud Messaging's service: no connection to FCM here; a message reaches the
// app when onMessageReceived is called with a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    /**
     * Returns null, so binding fails; the real service returns a binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
