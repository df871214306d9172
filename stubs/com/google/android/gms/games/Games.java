// Stand-in for Play Games' Games entry point: the API and scope a client is built with, popups view,
// and the local achievements store.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;

public final class Games {
    public static final class GamesOptions implements Api.ApiOptions {
    }

    public static final Api<GamesOptions> API = new Api<>();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    /**
     * Unlocks go to this device's preferences, not to the Play Games service.
     */
    public static final Achievements Achievements = new com.google.android.gms.games.achievement.LocalAchievements();

    private Games() {
    }

    /** Unlock popups would show over this view; the stand-in shows none. */
    public static void setViewForPopups(GoogleApiClient apiClient, View gamesContentView) {
        if (!apiClient.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
}
