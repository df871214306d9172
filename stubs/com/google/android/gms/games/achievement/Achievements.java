// Stand-in for Play Games' Achievements API: unlock by id, and the achievements screen's Intent.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Achievements {
    void unlock(GoogleApiClient apiClient, String id);

    /** The stand-in's Intent lists the unlocked ids in the string-array extra EXTRA_UNLOCKED_IDS. */
    Intent getAchievementsIntent(GoogleApiClient apiClient);

    /**
     * Not part of the real interface; only this stub fills it.
     */
    String EXTRA_UNLOCKED_IDS = "com.google.android.gms.games.UNLOCKED_IDS";
}
