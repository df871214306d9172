// Stand-in for Firebase Instance ID: the token is made on this machine (a random UUID) and kept in
// the app's preferences, so it stays the same across runs.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmero.stoptabaco.StopTabacoApp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = StopTabacoApp.getContext().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        final String result = token;
        // The task is already complete when returned, unlike the real one, which finishes after a
        // server round trip.
        return Tasks.forResult(() -> result);
    }
}
