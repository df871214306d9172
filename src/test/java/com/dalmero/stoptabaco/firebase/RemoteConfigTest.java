/*
 * Checks that the application's onCreate loads the bundled defaults into RemoteConfigFlags before
 * the fetch and activation run.
 */
package com.dalmero.stoptabaco.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.StopTabacoApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemoteConfigTest extends AppTestBase {

    // The app's start reads the defaults XML into the remote-config flags, then fetches and activates
    @Test
    public void appStartReadsDefaults() throws Exception {
        // Clearing the cached FirebaseRemoteConfig instance makes onCreate set up a new one, and
        // beforehand the host flag reads as empty.
        clear(FirebaseRemoteConfig.class, "instance");
        assertEquals("", RemoteConfigFlags.getWsHost());
        ((StopTabacoApp) RuntimeEnvironment.getApplication()).onCreate();
        // Idling lets the queued fetch and activation tasks finish before the flags are read.
        idle(1);
        assertEquals("http://127.0.0.1:8089/", RemoteConfigFlags.getWsHost());
        assertEquals("https://www.example.com/privacy", RemoteConfigFlags.getPrivacyUrl());
        assertTrue(RemoteConfigFlags.isConsentRequired());
        assertTrue(RemoteConfigFlags.isShowSplashInterstitialFirstUse());
        assertFalse(RemoteConfigFlags.isAchievementsDisabled());
    }
}
