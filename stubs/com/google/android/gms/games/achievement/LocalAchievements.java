// Stand-in for Play Games' achievements service: unlocked ids are kept in this machine's preferences.
package com.google.android.gms.games.achievement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public final class LocalAchievements implements Achievements {
    private static SharedPreferences prefs(GoogleApiClient apiClient) {
        if (!apiClient.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return apiClient.getContext().getSharedPreferences("play_games_achievements", Context.MODE_PRIVATE);
    }

    @Override
    public void unlock(GoogleApiClient apiClient, String id) {
        // Any id is stored, while the Play Games service rejects an id the game does not define.
        SharedPreferences prefs = prefs(apiClient);
        Set<String> ids = new HashSet<>(prefs.getStringSet("unlocked", new HashSet<>()));
        if (ids.add(id))
            prefs.edit().putStringSet("unlocked", ids).apply();
    }

    @Override
    public Intent getAchievementsIntent(GoogleApiClient apiClient) {
        Set<String> ids = new TreeSet<>(prefs(apiClient).getStringSet("unlocked", new HashSet<>()));
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                .putExtra(EXTRA_UNLOCKED_IDS, ids.toArray(new String[0]));
    }
}
