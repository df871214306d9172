/*
 * clearSingletons runs before every test and resets static state by reflection. Cleared singletons
 * rebuild on their next getInstance, and the remote config fetch reloads its defaults. The helpers
 * then drive the test. idle moves the main looper clock, nextStarted takes started intents one at
 * a time, and follow builds the activity an intent asks for.
 */
package com.dalmero.stoptabaco;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

/**
 * Runs each test on a fresh app: the app's singletons are cleared, so they bind to this test's
 * application and preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    @Before
    public void clearSingletons() throws Exception {
        // Nulling these fields makes the next getInstance build a new object on this test's
        // application.
        clear(PrefsStore.class, "instance");
        clear(PlayGamesManager.class, "instance");
        clear(app.privacy.PrivacyPrefs.class, "instance");
        clear(app.core.ads.request.AdRequestFactory.class, "instance");
        owned().clear();
        clear(app.ads.AdManager.class, "interstitial");
        // The remote config instance is dropped first so the fetch fills a new one, undoing map
        // changes such as AchievementsTest's flag.
        clear(com.google.firebase.remoteconfig.FirebaseRemoteConfig.class, "instance");
        com.dalmero.stoptabaco.firebase.RemoteConfigFlags.fetchRemoteConfig();
        // a device always has an ANDROID_ID; the ad request hashes it
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // ProgramHelper's static day, stage, greeting and advice fields are reset so that program
        // tests start from day 0 at stage 0.
        MainActivity.activeInstance = null;
        ProgramHelper.currentDay = 0;
        ProgramHelper.dayStage = 0;
        ProgramHelper.greetingDay = 0;
        ProgramHelper.advicePending = false;
        clear(Notifications.class, "alarmEntries");
        // The therapist queue is emptied in place; dialogs queued by a previous test would
        // otherwise show in this one.
        Field queue = com.dalmero.stoptabaco.ui.TherapistDialog.class.getDeclaredField("queue"); queue.setAccessible(true); ((java.util.List<?>) queue.get(null)).clear();
    }

    /** Items a test made owned in the billing stand-in (BillingClient.ownForTests). */
    private static java.util.Set<?> owned() throws Exception {
        Field field = com.android.billingclient.api.BillingClient.class.getDeclaredField("owned");
        field.setAccessible(true);
        return (java.util.Set<?>) field.get(null);
    }

    /**
     * Only works on static fields: set(null, ...) on an instance field throws.
     */
    protected static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static PrefsStore prefs() {
        return PrefsStore.getInstance();
    }

    /** Writes the date into a day record as PrefsStore keeps it (month from 0, year less 2000). */
    protected static void setDate(PrefsStore.DataProgram record, Calendar date) {
        record.day = (byte) date.get(Calendar.DAY_OF_MONTH);
        record.month = (byte) date.get(Calendar.MONTH);
        record.yearOffset = (byte) (date.get(Calendar.YEAR) - 2000);
    }

    /** Runs the main looper's tasks, moving the clock on by the given seconds. */
    protected static void idle(int seconds) {
        // idleFor runs every task due within the span, including those scheduled while it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Starts the activity that was last asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(1);
        return activity;
    }

    protected static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one,
        // or null when none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The dialog fragment that the activity shows under that tag, or null. */
    protected static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
