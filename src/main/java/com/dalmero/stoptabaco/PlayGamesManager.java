/*
 * Lazily creates one shared wrapper around a GoogleApiClient for the Games API. It connects,
 * unlocks achievements and opens the achievements screen, with an opt-out flag stored in
 * SharedPreferences. init stores an action and connects, and onConnected runs that action once. A
 * failed connection that has a resolution starts the resolution under request code 9000. The host
 * activity must forward its results to onActivityResult so that a successful resolution connects
 * again. init, reportAchievement and showAchievements return at once when the flag is set.
 */
package com.dalmero.stoptabaco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class PlayGamesManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Created on the first getInstance call.
     */
    private static PlayGamesManager instance;
    private final static String TAG = "PlayGamesManager";

    private GoogleApiClient apiClient;
    /**
     * Set by init or by the retry in showAchievements, and consumed at most once by onConnected.
     */
    private Runnable pendingAction = null;
    private SharedPreferences prefs;
    /**
     * Holds the stored "disable_play_games" value. It is read once in the constructor and written
     * by setDisabled.
     */
    private boolean disabled;

    private PlayGamesManager() {
        // Needs ProgramHelper's context to be available when getInstance is first called.
        prefs = ProgramHelper.getContext().getSharedPreferences("it_play_games", Context.MODE_PRIVATE);
        disabled = prefs.getBoolean("disable_play_games", false);
    }

    /**
     * Builds the client only once and registers this object for both its connection and failure
     * callbacks.
     */
    private GoogleApiClient buildClient() {
        if (apiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(ProgramHelper.getContext());
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(Games.API);
            builder.addScope(Games.SCOPE_GAMES);
            apiClient = builder.build();
        }
        return apiClient;
    }

    public static PlayGamesManager getInstance() {
        if (instance == null) instance = new PlayGamesManager();
        return instance;
    }

    private static View getContentView(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private void unlockAchievementById(final String achievementId) {
        // The unlock runs 500 ms later on the main thread. Popups anchor to the content view of
        // whichever activity is current when it runs. Any exception is printed and dropped.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    Games.setViewForPopups(apiClient, getContentView(ProgramHelper.getCurrentActivity()));
                    Games.Achievements.unlock(apiClient, achievementId);
                    Log.d(TAG, "Unlock Achievement: " + achievementId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 500);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection reconnects. Any pending action was already cleared when it last
        // ran.
        buildClient().connect();
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9000 is the request code used when resolving a failed connection
        if (requestCode == 9000 && resultCode == Activity.RESULT_OK) {
            buildClient().connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // pendingAction is cleared before it runs, so a later connection, such as a reconnect
        // after a suspension, does not run it again.
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    public void init(Runnable action) {
        if (disabled) return;
        Log.d("+++ Game Center", "INIT");
        // A later init call replaces an earlier action that has not yet run.
        pendingAction = action;
        buildClient().connect();
    }

    public boolean isConnected() {
        return apiClient != null && apiClient.isConnected();
    }

    /**
     * progress is not used. Any report made while connected unlocks the achievement outright.
     */
    public void reportAchievement(String achievementId, float progress) {
        if (disabled) return;
        // While not connected, the report is dropped, not queued.
        if (isConnected()) {
            unlockAchievementById(achievementId);
        }
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        // The in-memory flag changes at once and apply() writes the preference asynchronously. A
        // client that is already connected stays connected.
        prefs.edit().putBoolean("disable_play_games", disabled).apply();
    }

    public void showAchievements(final Activity activity) {
        if (disabled) return;
        if (isConnected()) {
            try {
                // 9001 is the request code for the achievements screen.
                activity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 9001);
            } catch (SecurityException e) {
                // Retry once the client has reconnected
                pendingAction = new Runnable() {
                    public void run() {
                        Intent intent = Games.Achievements.getAchievementsIntent(apiClient);
                        activity.startActivityForResult(intent, 9001);
                    }
                };
                // The reconnect ends in onConnected, which runs the retry action above.
                apiClient.reconnect();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without a resolution nothing happens and no retry is scheduled.
        if (connectionResult.hasResolution()) {
            try {
                // The result goes to that activity, which must pass it to onActivityResult here.
                connectionResult.startResolutionForResult(BaseActivity.getCurrent(), 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
